/*
 * Answers a reverse lookup from nine fixed cities, giving one result with three address components
 * when a city lies within 100 km, and ZERO_RESULTS otherwise. The real Geocoding service covers
 * any address and also returns formatted_address, geometry and place_id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the Geocoding reverse lookup (/maps/api/geocode/json?latlng=LAT,LNG): answers with
 * the nearest city of its own small list within 100 km, in the JSON shape of the Geocoding answer
 * (results[].address_components[].long_name/types, status); ZERO_RESULTS when none is near.
 */
public class GeocodeHandler implements HttpHandler {

    public static final String PATH = "/maps/api/geocode/json";

    private static final double MAX_DISTANCE_METERS = 100000;

    private static final Object[][] CITIES = {
            {"Mecca", "Makkah Province", "Saudi Arabia", 21.4225, 39.8262},
            {"Medina", "Al Madinah Province", "Saudi Arabia", 24.4672, 39.6112},
            {"London", "Greater London", "United Kingdom", 51.5074, -0.1278},
            {"Paris", "Ile-de-France", "France", 48.8566, 2.3522},
            {"Istanbul", "Istanbul", "Turkey", 41.0082, 28.9784},
            {"Cairo", "Cairo Governorate", "Egypt", 30.0444, 31.2357},
            {"Karachi", "Sindh", "Pakistan", 24.8607, 67.0011},
            {"Jakarta", "Jakarta", "Indonesia", -6.2088, 106.8456},
            {"New York", "New York", "United States", 40.7128, -74.0060},
    };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Only latlng is read; key, language and result_type are ignored here, though the real
        // service honours them.
        Map<String, String> q = StandInServer.query(exchange);
        String latlng = q.get("latlng");
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        if (parts.length != 2) {
            StandInServer.send(exchange, 400, "application/json; charset=UTF-8",
                    "{\"results\":[],\"status\":\"INVALID_REQUEST\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        Object[] nearest = null;
        double best = MAX_DISTANCE_METERS;
        for (Object[] city : CITIES) {
            double d = distance(lat, lng, (Double) city[3], (Double) city[4]);
            if (d <= best) {
                best = d;
                nearest = city;
            }
        }
        String body;
        if (nearest == null) {
            body = "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        } else {
            body = "{\"results\":[{\"address_components\":["
                    + component((String) nearest[0], "\"locality\",\"political\"") + ","
                    + component((String) nearest[1], "\"administrative_area_level_1\",\"political\"") + ","
                    + component((String) nearest[2], "\"country\",\"political\"")
                    + "]}],\"status\":\"OK\"}";
        }
        StandInServer.send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String component(String name, String types) {
        return "{\"long_name\":\"" + name + "\",\"types\":[" + types + "]}";
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
