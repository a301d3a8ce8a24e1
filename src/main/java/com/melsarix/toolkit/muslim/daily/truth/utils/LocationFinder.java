/*
 * Gets one device location fix through Google Play services and pushes it into stored preferences,
 * the prayer-time or mosque screen, and widgets. startLocation records the activity and asks for
 * permission. It then either rechecks settings on an already connected client, or connects a new
 * client and starts a repeating timer. onConnected and the timer both run checkLocationSettings,
 * which requests updates or asks the user to fix settings. onLocationChanged handles the first
 * non-zero fix, stops the timer, disconnects and discards the client, and refreshes everything.
 * The client, settings builder, request and current instance are static, so all LocationFinder
 * objects share one connection.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.wellelio.starter.ServiceStarter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.MosqueActivity;
import com.melsarix.toolkit.muslim.daily.truth.fragments.NamazFragment;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Its coordinates are set by every constructor, so until one LocationFinder has been built it
     * holds the default zero latitude and longitude.
     */
    public static final Location MECCA = new Location("");

    /**
     * Replaced by each accepted fix in onLocationChanged and null until the first one arrives.
     */
    public static Location lastLocation;

    /**
     * Set only by startLocationForFragment. onLocationChanged refreshes it for sources other than
     * mosque, inside a try that absorbs its being null.
     */
    NamazFragment fragment;

    /**
     * Non-null from the first connectGoogleApi until a fix arrives. onLocationChanged then
     * disconnects it and sets it back to null, so the next start builds a fresh client.
     */
    private static GoogleApiClient googleApiClient;
    private static LocationSettingsRequest.Builder settingsBuilder;

    private static LocationRequest locationRequest;
    private static LocationFinder instance;

    private BaseActivity activity;

    private Timer timer;
    /**
     * "swipe" suppresses the progress dialog. "mosque" sets the loading message, leaves progress
     * up after a fix, and reloads mosques instead of prayer times.
     */
    private String source;

    /**
     * Each construction overwrites the static instance, so the static startLocationUpdates feeds
     * the newest object.
     */
    public LocationFinder(String source) {
        LocationFinder.MECCA.setLatitude(21.42251);
        LocationFinder.MECCA.setLongitude(39.826168);
        this.source = source;
        instance = this;
    }

    /**
     * Builds the client, request and settings builder only when no client exists, then connects in
     * every case. The builder takes the activity field, not the context argument, so startLocation
     * must have set activity first. Connection results arrive at onConnected or onConnectionFailed
     * on this object.
     */
    private synchronized void connectGoogleApi(BaseActivity context, String loadingText) {
        if (googleApiClient == null) {
            if (!source.equals("swipe")) {
                BaseActivity.showProgress(context, loadingText);
            }
            buildLocationRequest();
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
            settingsBuilder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            settingsBuilder.setAlwaysShow(true);
        }
        googleApiClient.connect();
    }

    /**
     * Requests updates for the shared instance only when the static client is already connected,
     * creating a mosque-sourced instance if none exists. Without a connected client, or without
     * permission, it does nothing.
     */
    public static void startLocationUpdates() {
        if (instance == null)
            instance = new LocationFinder("mosque");
        try {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, instance);
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Asks for both coarse and fine permission with request code 102 when fine is not granted. The
     * request is asynchronous, and startLocation carries on without waiting for the answer.
     */
    private void requestLocationPermission() {
        // Check if the permission has been granted...
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 102
            );
        }
    }

    /**
     * Asks for high accuracy every 10 s, accepts fixes as often as every 5 s, and limits the
     * request to a single update, so each requestLocationUpdates call yields at most one fix.
     */
    private void buildLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);
    }

    /**
     * Repeats the settings check every 5 seconds until a location arrives and cancels the timer, or
     * the activity is destroyed.
     */
    private void startTimeoutTimer() {
        // Cancelling any earlier timer keeps repeated starts from stacking several checkers.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // The first run comes after 5 seconds and then every 5 seconds, on the timer's own thread.
        // Each run re-requests updates when the settings pass, until onLocationChanged cancels the
        // timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A screen that is gone no longer needs the checks.
                if (activity.isDestroyed()) {
                    // cancel() here stops only this task. The Timer object itself is left to
                    // onLocationChanged or the next startTimeoutTimer.
                    cancel();
                    return;
                }
                try {
                    checkLocationSettings();
                } catch (Exception e) {
                }
            }
        }, 5000, 5000);
    }

    /**
     * Shown only when the GPS provider is off. Cancelling hides any progress and toasts a notice;
     * confirming opens the system location settings with request code 9888.
     */
    private void showGpsDisabledDialog() {
        LocationManager manager = (LocationManager)
                activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            final SweetAlertDialog alertDialog = new SweetAlertDialog(activity,
                    SweetAlertDialog.NORMAL_TYPE);
            alertDialog.setTitleText(activity.getString(R.string.enable_gps));
            alertDialog.setContentText(activity.getString(R.string.play_service));
            alertDialog.setCancelText(activity.getString(R.string.cancel));
            alertDialog.setCancelable(false);
            alertDialog.showCancelButton(true);
            alertDialog.setConfirmText(activity.getString(R.string.dialog_ok));
            alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    alertDialog.dismiss();
                    try {
                        BaseActivity.hideProgress();
                    } catch (Exception e) {
                    }
                    Toast.makeText(activity, activity.getResources().
                            getString(R.string.gps_not_enabled), Toast.LENGTH_LONG).show();
                }
            });
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    alertDialog.dismiss();
                    activity.startActivityForResult(new Intent(Settings.
                            ACTION_LOCATION_SOURCE_SETTINGS), 9888);
                }
            });
            alertDialog.show();
        }
    }


    private void checkLocationSettings() {
        try {
            // The check is asynchronous: this method returns right after registering the callback,
            // and the outcome is handled in onResult. Status codes other than the three below do
            // nothing.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                    settingsBuilder.build()
            );
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates locationsettingsstates = result.getLocationSettingsStates();
                    //noinspection ResourceType
                    switch (status.getStatusCode()) {
                        // The settings are satisfied, so one fix is requested for this object.
                        case LocationSettingsStatusCodes.SUCCESS:

                            try {
                                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                                        locationRequest, LocationFinder.this);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(activity, 1000);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;

                        // A dialog cannot change the settings here, so the GPS dialog is tried
                        // instead; it appears only if GPS is off.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            showGpsDisabledDialog();
                            break;
                    }
                }
            });
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when starting the check throws, for example with a null client or settings
        // builder, so the progress dialog is taken down.
        BaseActivity.hideProgress();
    }

    /**
     * Must run before the other instance methods, because activity is used throughout, including
     * by connectGoogleApi and onLocationChanged.
     */
    public void startLocation(BaseActivity context) {
        this.activity = context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestLocationPermission();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String loadingMsg = null;
        if (this.source.equals("mosque")) {
            loadingMsg = this.activity.getResources().getString(R.string.searching_mosques_nearby);
        }
        // An already connected client skips connecting and goes straight to the settings check, so
        // no timeout timer runs on this path.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (!source.equals("swipe"))
                BaseActivity.showProgress(context, loadingMsg);
            checkLocationSettings();
        } else {
            // Without usable Play services no fix is possible. Cancelling ends the process through
            // System.exit, and confirming opens the store page for the services.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.update_services));
                alertDialog.setContentText(context.getString(R.string.play_service));
                alertDialog.setCancelText(context.getString(R.string.cancel));
                alertDialog.setCancelable(false);
                alertDialog.showCancelButton(true);
                alertDialog.setConfirmText(context.getString(R.string.update));
                alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        alertDialog.dismiss();
                        System.exit(0);
                    }
                });
                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        alertDialog.dismiss();
                        String url = "https://play.google.com/store/apps/details?id=com.google.android.gms";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                });
                alertDialog.show();
            } else {
                // The timer's first check fires 5 seconds later whether or not onConnected has run
                // by then.
                connectGoogleApi(context, loadingMsg);
                startTimeoutTimer();
            }
        }
    }

    /**
     * Sets the fragment that onLocationChanged refreshes, then runs the normal start.
     */
    public void startLocationForFragment(BaseActivity context, NamazFragment namazFragment) {
        this.fragment = namazFragment;
        this.startLocation(context);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Every connection triggers a settings check, which in turn requests the fix.
        checkLocationSettings();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Hides progress and, when a resolution is offered, starts it with request code 5007.
        // Otherwise the failure only goes to the log.
        Log.i("", "Connection Failed................. " + connectionResult.getErrorMessage());
        BaseActivity.hideProgress();
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, 5007);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {

        // A fix with latitude or longitude exactly 0 is ignored, and the timer keeps retrying.
        if (location.getLongitude() != 0 && location.getLatitude() != 0) {
            try {
                // The try absorbs a null timer, which is the case when startLocation took the
                // already-connected branch.
                timer.cancel();
                timer.purge();
                timer = null;
            } catch (Exception e) {
            }
            // Disconnecting and nulling the static client makes the next startLocation build and
            // connect a new one.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                googleApiClient.disconnect();
                googleApiClient = null;
            }

            // Stores the formatted coordinates, the public lastLocation and the saved Location
            // before city detection and the screen refreshes run.
            PreferenceStore.setLocationRegion(AddressFormatter.formatLocation(location.getLatitude(), location.getLongitude()));

            lastLocation = location;
            PreferenceStore.saveLocation(location);

            NamazUtils.detectCityFromLocation(this.activity);
            try {
                // The mosque source leaves progress showing.
                if (!this.source.equals("mosque"))
                    BaseActivity.hideProgress();
            } catch (Exception e) {
            }
            try {
                // Stops any pull-to-refresh spinner on the shared static layout; the try covers
                // the layout being null.
                if (NamazFragment.swipeRefreshLayout.isRefreshing()) {
                    NamazFragment.swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
            }
            if (this.source.equals("mosque")) {
                try {
                    ((MosqueActivity) this.activity).reloadMosques();
                } catch (Exception e) {
                }
            } else {
                try {
                    this.fragment.refreshPrayerTimes();
                } catch (Exception e) {
                }
                // Other sources clear the stored mosque list after refreshing prayer times.
                PreferenceStore.saveMosques((String) null);

            }

            NamazUtils.refreshWidgets(this.activity);

            try {
                Toast.makeText(this.activity, this.activity.getString(R.string.locationupdated), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }

            try {
                // The service starts only when PrayerSettingsDatabase.isWidgetForceAthanEnabled()
                // returns true, and any failure is swallowed.
                if (PrayerSettingsDatabase.isWidgetForceAthanEnabled()) {
                    ServiceStarter.start(this.activity);
                }
            } catch (Exception e) {
            }
        }
    }

}
