/*
 * Answers a nearby search from eleven fixed mosques within a fixed 50 km, all in one page sorted
 * nearest first. The real Places search ranks by prominence unless rankby=distance is given,
 * returns 20 results a page with next_page_token, and adds place_id among other fields.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Places nearby search (/maps/api/place/nearbysearch/json): answers from a small
 * list of mosques of its own, those within 50 km of the asked location, the nearest first, in the
 * JSON shape of the Places answer (results[].name, vicinity, geometry.location.lat/lng, status).
 */
public class PlacesHandler implements HttpHandler {

    public static final String PATH = "/maps/api/place/nearbysearch/json";

    private static final double MAX_RADIUS_METERS = 50000;

    private static final Object[][] MOSQUES = {
            {"Masjid al-Haram", "Al Haram, Makkah", 21.4225, 39.8262},
            {"Masjid Al Taneem", "Al Taneem, Makkah", 21.4647, 39.7911},
            {"Masjid Al Jinn", "Al Hujun, Makkah", 21.4309, 39.8284},
            {"Masjid Nimrah", "Arafat, Makkah", 21.3526, 39.9665},
            {"Al-Masjid an-Nabawi", "Al Haram, Madinah", 24.4672, 39.6112},
            {"Quba Mosque", "Quba, Madinah", 24.4393, 39.6173},
            {"East London Mosque", "Whitechapel Rd, London", 51.5175, -0.0653},
            {"London Central Mosque", "Park Rd, London", 51.5287, -0.1674},
            {"Brick Lane Mosque", "Brick Ln, London", 51.5203, -0.0716},
            {"Sultan Ahmed Mosque", "Sultanahmet, Fatih, Istanbul", 41.0054, 28.9768},
            {"Suleymaniye Mosque", "Suleymaniye, Fatih, Istanbul", 41.0162, 28.9639},
    };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Only location is read: radius, type, keyword and key are ignored, so the 50 km limit
        // holds whatever radius is asked.
        double[] at = parseLocation(StandInServer.query(exchange).get("location"));
        if (at == null) {
            StandInServer.send(exchange, 400, "application/json; charset=UTF-8",
                    "{\"results\":[],\"status\":\"INVALID_REQUEST\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(exchange, 200, "application/json; charset=UTF-8",
                    answer(at[0], at[1]).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static double[] parseLocation(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String answer(final double lat, final double lng) {
        List<Object[]> near = new ArrayList<>();
        for (Object[] m : MOSQUES) {
            if (distance(lat, lng, (Double) m[2], (Double) m[3]) <= MAX_RADIUS_METERS) {
                near.add(m);
            }
        }
        near.sort(Comparator.comparingDouble(m -> distance(lat, lng, (Double) m[2], (Double) m[3])));
        StringBuilder sb = new StringBuilder("{\"html_attributions\":[],\"results\":[");
        for (int i = 0; i < near.size(); i++) {
            Object[] m = near.get(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"geometry\":{\"location\":{\"lat\":").append(m[2]).append(",\"lng\":").append(m[3])
                    .append("}},\"name\":\"").append(m[0]).append("\",\"types\":[\"mosque\",\"place_of_worship\"]")
                    .append(",\"vicinity\":\"").append(m[1]).append("\"}");
        }
        sb.append("],\"status\":\"").append(near.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}");
        return sb.toString();
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
