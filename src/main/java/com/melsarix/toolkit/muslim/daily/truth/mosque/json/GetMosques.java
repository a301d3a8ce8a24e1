/*
 * Fetches nearby mosques for a location string and pushes them into the mosque screen.
 * Construction starts an AsyncTask at once. The background step builds a nearby-search URL on the
 * configured server and reads the whole response body. The UI-thread step parses the body with
 * Gson, keeps at most 15 results, and updates MosqueActivity's static adapter and empty-state
 * view. It then saves the parsed data as JSON in PreferenceStore. getResults returns null until
 * the UI-thread step has run.
 */
package com.melsarix.toolkit.muslim.daily.truth.mosque.json;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.MosqueActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GetMosques {
    private static final String TYPE = "mosque";
    BaseActivity mainActivity;
    private ArrayList<Results> m_results;

    /**
     * location is appended to the query string unencoded, and the request starts immediately.
     */
    public GetMosques(String location, BaseActivity mainActivity) {

        this.mainActivity = mainActivity;

        new AsyncHttpClient(location).execute();

    }

    public List<Results> getResults() {
        return m_results;
    }

    public class AsyncHttpClient extends AsyncTask<Void, Void, String> {

        private String m_location;

        public AsyncHttpClient(String location) {
            m_location = location;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {

            StringBuilder response = new StringBuilder();

            String serverAddress = "";

            try {

                // The key parameter is produced at call time by NamazUtils.decryptBlowfish from a
                // fixed string and a string resource.
                serverAddress =
                        ServerConfig.baseUrl(mainActivity) + "/maps/api/place/nearbysearch/json?location="
                                + m_location +
                                "&rankby=distance&types=mosque&keyword=mosque&key="
                                + NamazUtils.decryptBlowfish(
                                                "tMXsQQgb4TEuD6hpVscraGbEZ6R92kDibFlSFdC7dLHfFrkhn7qAag==",
                                        mainActivity.getString(R.string.hijri_events_));

                URL url = new URL(serverAddress);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                // The connect and read timeouts are 200000 ms each, that is 200 seconds.
                connection.setConnectTimeout(200000);
                connection.setReadTimeout(200000);
                connection.connect();
                // Only 200 or 201 responses are read; any other status leaves response empty, so
                // onPostExecute receives an empty string rather than null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_CREATED
                        || connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader reader = null;

                    try {
                        reader = new BufferedReader(new InputStreamReader(
                                connection.getInputStream()));
                        String line = "";

                        while ((line = reader.readLine()) != null) {
                            response.append(line).append("\n");
                        }
                        reader.close();

                    } finally {
                        connection.disconnect();
                    }
                }

            } catch (Exception e) {
                // On failure the loading dialog is hidden and null is returned, which
                // onPostExecute treats as the error case.
                try {
                    mainActivity.hideLoadingDialog();
                } catch (Exception exception) {
                }
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // Null means the request threw; the placeholder text is not a JSON object, so parsing
            // fails and the catch block runs.
            if (result == null) {
                m_results = new ArrayList<>();
                result = "THERE WAS AN ERROR";
            }

            try {

                Gson gson = new GsonBuilder().serializeNulls().create();
                // An empty body makes fromJson return null, so the getResults call that follows
                // throws and also lands in the catch block.
                GoogleMapper googleMapper = gson.fromJson(result, GoogleMapper.class);
                m_results = googleMapper.getResults();

                // Show at most the 15 nearest mosques.
                if (m_results.size() > 15)
                    for (int i = m_results.size() - 1; i >= 15; i--)
                        m_results.remove(i);
                MosqueActivity.mosqueAdapter.setResults(m_results);
                // No results shows the no-mosque message and a dialog suggesting a larger search
                // radius.
                if (m_results == null || m_results.isEmpty()) {
                    MosqueActivity.noMosqueMessage.setVisibility(View.VISIBLE);

                    SweetAlertDialog dialog=new SweetAlertDialog(mainActivity,3);
                    dialog.setTitleText(mainActivity.getString(R.string.no_mosques_found));
                    dialog.setContentText(mainActivity.getString(R.string.increase_search_radius_and_try_again));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                else
                    MosqueActivity.noMosqueMessage.setVisibility(View.GONE);

                // Reached only when parsing and the UI updates succeed without an exception.
                PreferenceStore.saveMosques(gson.toJson(googleMapper));
            } catch (Exception e) {
                mainActivity.hideLoadingDialog();
                // On any failure the results become an empty list, so getResults does not return
                // stale or null data afterwards.
                m_results = new ArrayList<>();
                e.printStackTrace();
            }

            try {
                // Runs on every path to dismiss the loading dialog; any exception it throws is
                // ignored.
                mainActivity.hideLoadingDialog();
            } catch (Exception exception) {
            }
        }
    }

}
