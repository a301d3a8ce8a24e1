/*
 * Reverse-geocodes a latitude and longitude into a city name in the background and stores it. The
 * constructor starts a GeocodeTask at once. doInBackground fetches a JSON body from the configured
 * server, and onPostExecute parses it on the UI thread. On success the city goes to
 * PreferenceStore; on any failure the stored city is cleared to an empty string. Either way the
 * fragment views, city views and widgets are refreshed so they show the new value.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.geocode.AddressComponent;
import com.melsarix.toolkit.muslim.daily.truth.utils.geocode.GeocodeResponse;
import com.melsarix.toolkit.muslim.daily.truth.utils.geocode.GeocodeResult2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CityLookup {

    /**
     * Used by the task for the server base URL, the error toast, the string lookup and the widget
     * refresh.
     */
    private final Context context;

    public CityLookup(double latitude, double longitude, Context context) {
        this.context = context;
        GeocodeTask task = new GeocodeTask(latitude, longitude);
        task.execute();
    }

    /**
     * Resolves the city name for the given coordinates by reverse geocoding.
     */
    public class GeocodeTask extends AsyncTask<Void, Void, String> {

        private final double latitude;
        private final double longitude;

        public GeocodeTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            StringBuilder sb = new StringBuilder();
            // Coordinates are appended with Java's default double formatting, so 21.5 and 39.8
            // give latlng=21.5,39.8.
            String url = ServerConfig.baseUrl(context) + "/maps/api/geocode/json?latlng=" + latitude + ","
                    + longitude + "&sensor=true";

            try {
                URL got = new URL(url);
                HttpURLConnection c = (HttpURLConnection) got.openConnection();
                c.setRequestMethod("GET");
                c.setUseCaches(false);
                // Both timeouts are 200000 ms, that is 200 seconds each for connecting and for
                // reading.
                c.setConnectTimeout(200000);
                c.setReadTimeout(200000);
                c.connect();
                int status = c.getResponseCode();
                // Only 200 and 201 read the body. Any other status falls out of the switch and
                // returns the still-empty builder, which onPostExecute treats as an error.
                switch (status) {
                    case 200:
                    case 201:
                        try {
                            BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                                // Each line gets its newline back, since readLine strips it.
                                sb.append("\n");
                            }
                            br.close();
                            return sb.toString();
                        } finally {
                            c.disconnect();
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sb.toString();
        }

        /**
         * Clears the stored city to an empty string and refreshes the same views and widgets as a
         * success does, so none of them keeps showing an old name.
         */
        private void showCityError() {
            Toast.makeText(context, context.getString(R.string.city_error), Toast.LENGTH_LONG).show();
            PreferenceStore.setLocationCity("");
            NamazUtils.updateFragmentCityViews();
            NamazUtils.updateCityViews();
            NamazUtils.refreshWidgets(context);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result == null || result.isEmpty()) {
                showCityError();
                return;
            }
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                GeocodeResponse geocode = gson.fromJson(result, GeocodeResponse.class);

                String city = null;

                // Results are scanned in order, and within each result the components are scanned
                // in order. The first component tagged locality or administrative_area_level_2
                // wins, so a second component tagged administrative_area_level_2 beats a third
                // tagged locality.
                find:
                for (GeocodeResult2 entry : geocode.getResults()) {
                    for (AddressComponent addr : entry.getAddressComponents()) {
                        for (String type : addr.getTypes()) {
                            if (type.equals("locality") || type.equals("administrative_area_level_2")) {
                                city = addr.getLongName();
                                // This break only leaves the types loop. The null checks below
                                // carry the exit out through the component loop and, via the find
                                // label, out of the results loop.
                                break;
                            }
                        }
                        if (city != null) {
                            break;
                        }
                    }
                    if (city != null) {
                        break find;
                    }
                }

                if (city != null) {
                    PreferenceStore.setLocationCity(city);
                    NamazUtils.updateFragmentCityViews();
                    NamazUtils.updateCityViews();
                    NamazUtils.refreshWidgets(context);
                } else {
                    showCityError();
                }

            } catch (Exception e) {
                // Malformed JSON, or a null results or components list in the parsed response,
                // lands here and is reported like a failed lookup.
                e.printStackTrace();
                showCityError();
            }
        }


    }


}
