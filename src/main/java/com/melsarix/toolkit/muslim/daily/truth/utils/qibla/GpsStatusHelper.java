/*
 * Finds a city name for the Qibla screen and shows it. loadCity shows the name already saved in
 * PreferenceStore, or else calls fetchCityName. When a network is up, fetchCityName
 * reverse-geocodes the saved location on a background thread and picks a name on the UI thread. A
 * found name is saved and written to QiblaActivity's static toolbar title; otherwise, if a
 * location is saved, its coordinates go to CityLookup. With no network, the saved name is cleared,
 * the title is blanked and a toast is shown.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.qibla;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.wellelio.starter.ServiceStarter;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.QiblaActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.CityLookup;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.util.List;
import java.util.Locale;

public class GpsStatusHelper {

    /**
     * Copies the saved name into the toolbar title, and a null or empty name shows as blank text.
     * The title view is a static field that can be null, so each write is guarded.
     */
    public static void showSavedCity() {
        String locationCity = PreferenceStore.getLocationName();
        if (locationCity == null || locationCity.equals("")) {
            if(QiblaActivity.toolbarTitleLocation != null) QiblaActivity.toolbarTitleLocation.setText("");
         } else {
            if (QiblaActivity.toolbarTitleLocation != null) QiblaActivity.toolbarTitleLocation.setText(locationCity);
          }
    }
    /**
     * True only when an active network exists and reports connected. Any exception while querying
     * gives false, so callers treat it as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * A saved non-empty name wins and no lookup runs. A null or empty name starts a fresh lookup.
     */
    public static void loadCity(QiblaActivity context) {
        String locationCity = PreferenceStore.getLocationName();
        if (locationCity == null || locationCity.equals("")) {
            fetchCityName(context);
        } else {
            showSavedCity();
        }
    }
    private static void onLocationError(QiblaActivity activity) {
    }
    public static void fetchCityName(final QiblaActivity activity) {
        try {
            PreferenceStore settings = new PreferenceStore(activity);
            PrayerSettingsDatabase helper = PrayerSettingsDatabase.getInstance(activity);
            if (isNetworkAvailable(activity))
            {
                // The Geocoder call blocks, so it runs in doInBackground; the list then reaches
                // onPostExecute on the main thread, where the views are touched.
                new AsyncTask<Void, Integer, List<Address>>() {

                    @Override
                    protected List<Address> doInBackground(Void... params) {
                        try {
                            Location currentLocation = PreferenceStore.getLocation();
                            // English locale, so the returned names do not follow the device
                            // language.
                            Geocoder geoCoder = new Geocoder(activity, Locale.ENGLISH);
                            // Asks for at most one match. With no saved location, or on any
                            // exception, null is returned and onPostExecute takes the no-match
                            // branch.
                            if (currentLocation != null) {
                                List<Address> matches = geoCoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
                                return matches;
                            }
                        } catch (Exception e) {
                            onLocationError(activity);
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(List<Address> matches) {
                        try
                        {
                            if (matches != null && !matches.isEmpty())
                            {
                                Address bestMatch = (matches.isEmpty() ? null : matches.get(0));
                                // Fallback chain: locality, then sub-locality, admin area,
                                // sub-admin area and feature name, each tried only while the name
                                // is still null or empty. Example: no locality but a sub-locality
                                // of "Old Town" yields "Old Town".
                                String locationCity = bestMatch.getLocality();
                                if (locationCity == null || locationCity.equals("")) {
                                    locationCity = bestMatch.getSubLocality();
                                }
                                if(locationCity == null || locationCity.equals("")) {
                                    locationCity = bestMatch.getAdminArea();
                                }
                                if(locationCity == null || locationCity.equals("")) {
                                    locationCity = bestMatch.getSubAdminArea();
                                }
                                if(locationCity == null || locationCity.equals("")) {
                                    locationCity = bestMatch.getFeatureName();
                                }
                                // Only null goes to the fallback branch; an empty feature name
                                // passes and is saved as an empty city.
                                if (locationCity != null)
                                {
                                    try {
                                        // Must come before showSavedCity, which reads the name
                                        // back from PreferenceStore.
                                        PreferenceStore.setLocationCity(locationCity);
                                        showSavedCity();
                                    } finally {
                                        onLocationError(activity);
                                    }

                                    // ServiceStarter.start is called only once a name has been
                                    // saved and isWidgetForceAthanEnabled returns true.
                                    if (PrayerSettingsDatabase.isWidgetForceAthanEnabled()) {
                                        ServiceStarter.start(activity);
                                    }

                                }else{
                                    // Geocoder gave no usable name, so the saved coordinates, if
                                    // any, go to CityLookup instead.
                                    Location currentLocation = PreferenceStore.getLocation();
                                    if (currentLocation != null)
                                        new CityLookup(currentLocation.getLatitude(), currentLocation.getLongitude(), activity);
                                    else
                                        onLocationError(activity);
                                }
                            } else {
                                // Same fallback when Geocoder returned null or an empty list.
                                Location currentLocation = PreferenceStore.getLocation();
                                if (currentLocation != null)
                                    new CityLookup(currentLocation.getLatitude(), currentLocation.getLongitude(), activity);
                                else
                                    onLocationError(activity);
                            }
                        } catch (final Exception e) {
                        }
                    }
                }.execute();
            } else {
                // Clearing the saved name blanks the title and makes the next loadCity try a
                // lookup again rather than show a stale city.
                Toast.makeText(activity, activity.getString(R.string.city_error), Toast.LENGTH_LONG).show();
                PreferenceStore.setLocationCity("");
                showSavedCity();
                onLocationError(activity);
            }
        } catch (Exception e) {
            onLocationError(activity);
        }
    }


}
