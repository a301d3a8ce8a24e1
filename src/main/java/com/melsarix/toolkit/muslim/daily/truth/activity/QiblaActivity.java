/*
 * Shows the bearing from the device's position to a fixed target on a compass view, with a text
 * readout of that bearing in degrees. onCreate first checks Play services, then uses the location
 * saved in preferences if there is one; otherwise it connects a GoogleApiClient, whose onConnected
 * runs checkLocationSettings. That check either requests one fused fix, starts a system settings
 * resolution whose answer returns through onActivityResult, or falls back to a raw GPS listener
 * through checkGpsEnabled. Every accepted fix is saved, pushed to the compass, turned into degree
 * text and a city lookup, and ends with stopLoading. Views, the compass, the target and the
 * activity itself sit in static fields, and the dialog field holds whichever progress or
 * calibration dialog was opened last.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dexv.dialog.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.UsageTracker;
import com.melsarix.toolkit.muslim.daily.truth.utils.qibla.BearingCalculator;
import com.melsarix.toolkit.muslim.daily.truth.utils.qibla.CalibrationHelper;
import com.melsarix.toolkit.muslim.daily.truth.utils.qibla.GpsStatusHelper;

import quaralix.artemiy.compassview.library.CompassView;

import java.text.DecimalFormat;
import java.util.Timer;

/**
 * The activity is its own Play services connection callback, connection-failure listener and fused
 * LocationListener, so passing this to the client builder and to requestLocationUpdates routes
 * every result back into the overrides below.
 */
public class QiblaActivity extends quaralix.artemiy.compassview.library.CompassSensorActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set in onCreate to the newest activity; dialogs, toasts and anonymous listeners use it as
     * their Context, so it must be assigned before checkPlayServices runs.
     */
    private static QiblaActivity instance;
    /**
     * transparentColor is the toolbar background set in onCreate and in the light theme; grayColor
     * is the refresh spinner background only when the theme value is 1.
     */
    private static final int transparentColor = Color.parseColor("#00000000"), grayColor = Color.parseColor("#4f4f4f"),
            whiteColor = Color.parseColor("#ffffff");

    /**
     * These static view references are reassigned on every onCreate, so they always point into the
     * most recently created layout.
     */
    private static RelativeLayout toolbarLayoutParent;
    public static TextView toolbarTitleLocation;
    private RelativeLayout parentLayout;
    private TextView degreeText;
    private TextView degreeLabelText;
    public static TextView orientationMessage;
    public static TextView compassError;
    public static View backgroundDimmer;

    /**
     * Holds either the locating progress dialog or the calibration dialog; stopLoading and
     * isLoading act on whichever one was assigned last.
     */
    public SweetAlertDialog dialog;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * This is a shared static target, filled with fixed coordinates in onCreate only when the
     * compass is supported. It must be set before any call to compassView.updateTarget.
     */
    public static final Location targetLocation = new Location("");
    private GoogleApiClient apiClient;
    public static CompassView compassView;
    /**
     * Only checked in onResume and cancelled and cleared in onDestroy.
     */
    private Timer timer;
    /**
     * Rebuilt by every connectLocationClient call, asking for a single high-accuracy update.
     */
    private LocationRequest locationRequest;
    /**
     * Created only when apiClient is first built, so it keeps the LocationRequest that existed at
     * that moment; checkLocationSettings needs it non-null.
     */
    LocationSettingsRequest.Builder settingsBuilder;
    /**
     * Set by checkGpsEnabled; onResume reconnects while this is true and no location is known,
     * which is how a return from the system location settings screen gets picked up.
     */
    boolean waitingForGps = false;
    /**
     * True while a pull-to-refresh lookup is running; while it is set, showLocatingDialog is
     * skipped so no progress dialog is opened on top of the refresh spinner. Cleared when a fix is
     * accepted and in onDestroy.
     */
    private boolean locating;

    /**
     * Last accepted fix, seeded from the saved preference in onCreate; null means no position has
     * ever been stored.
     */
    private Location currentLocation;
    /**
     * Kept so onDestroy can unregister the raw GPS listener if it never removed itself.
     */
    private android.location.LocationListener gpsListener;

    public static boolean compassSupported = true;
    String[] themeNames;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The database singleton is requested with this activity before super.onCreate; its return
        // value is not used here.
        PrayerSettingsDatabase.getInstance(this);

        super.onCreate(savedInstanceState);

        android.content.Context context = getApplicationContext();
        // Must come before checkPlayServices, whose dialog and button handlers reach the activity
        // only through instance.
        instance = this;
        locating = false;

        setContentView(R.layout.activity_qibla);
        waitingForGps = false;

        // A CalibrationHelper is built with this activity before its static getTheme is read
        // below.
        CalibrationHelper ch = new CalibrationHelper(this);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar_qibla);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.qibla_direction);

        // Has to run before applyTheme, which sets colours on swipeRefresh and would hit a null
        // field otherwise.
        setupSwipeRefresh();

        backgroundDimmer = findViewById(R.id.background_dimmer);
        parentLayout = findViewById(R.id.parent);

        toolbarLayoutParent = findViewById(R.id.toolbar_layout_parent);
        toolbarLayoutParent.setBackgroundColor(transparentColor);

        degreeText = findViewById(R.id.degree);
        degreeLabelText = findViewById(R.id.degree_label);

        themeNames = new String[2];
        themeNames[0] = getString(R.string.light);
        themeNames[1] = getString(R.string.dark);

        toolbarTitleLocation = findViewById(R.id.toolbar_title_location);
        compassError = findViewById(R.id.compass_error);
        orientationMessage = findViewById(R.id.orientation_message);
        orientationMessage.setVisibility(View.INVISIBLE);
        backgroundDimmer = findViewById(R.id.background_dimmer);
        // The dimmer starts hidden; setDimmerVisible shows it only while a lookup is running.
        backgroundDimmer.setVisibility(View.GONE);

        applyTheme(CalibrationHelper.getTheme());

        // Without Play services the screen stops after theming: no compass setup, no location
        // lookup and no usage tracking.
        if (!checkPlayServices()) {
            return;
        }

        placeholder();

        PreferenceStore prefs = new PreferenceStore(this);
        // The store is constructed before its static getLocation is read.
        currentLocation = PreferenceStore.getLocation();

        // Both branches share the same location logic; the supported branch also sets the target
        // and points the compass.
        if (quaralix.artemiy.compassview.library.SensorSupport.isSupported(getApplicationContext())) {
            compassSupported=true;
            compassView = (CompassView) findViewById(R.id.compassView1);
            compassView.setVisibility(View.VISIBLE);
            // Kaaba coordinates
            targetLocation.setLatitude(21.422510);
            targetLocation.setLongitude(39.826168);

            // A saved location skips the fresh lookup entirely; the user can still refresh by
            // pulling down or from the menu.
            if (currentLocation != null) {
                // R.drawable.download is passed with every call to compassView.updateTarget in this class.
                compassView.updateTarget(currentLocation, targetLocation, R.drawable.download);
                updateDegreeText();
                GpsStatusHelper.loadCity(this);
            } else {
                connectLocationClient();
            }

        } else {
            compassSupported=false;
            // Without a usable sensor the compass is hidden and the error layout is shown, but the
            // degree text is still computed from the location.
            findViewById(R.id.compassView1).setVisibility(View.GONE);
            findViewById(R.id.compass_error_layout).setVisibility(View.VISIBLE);

            ImageView compassFlash = (ImageView) findViewById(R.id.compass_warn);
            // Fades the warning icon from opaque to invisible over 800 ms and back again,
            // repeating forever.
            Animation warnAnimation = new AlphaAnimation(1.0f, 0.0f);
            warnAnimation.setDuration(800);
            warnAnimation.setInterpolator(new LinearInterpolator());
            warnAnimation.setRepeatCount(Animation.INFINITE);
            warnAnimation.setRepeatMode(Animation.REVERSE);
            compassFlash.startAnimation(warnAnimation);

            if (currentLocation != null) {
                updateDegreeText();
                GpsStatusHelper.loadCity(this);
            } else {
                connectLocationClient();
            }
        }

        UsageTracker.track(UsageTracker.QIBLA);
    }

    private void placeholder() {
    }

    private void applyTheme(int theme) {
        // Only theme value 0 recolours the views; any other value keeps the colours from the
        // layout.
        if (theme == 0) {
            int textColor = Color.parseColor("#565656");
            toolbarTitleLocation.setTextColor(textColor);
            orientationMessage.setTextColor(textColor);
            degreeText.setTextColor(textColor);
            degreeLabelText.setTextColor(textColor);
            toolbarLayoutParent.setBackgroundColor(transparentColor);
            parentLayout.setBackgroundColor(whiteColor);
            backgroundDimmer.setBackgroundResource(R.drawable.dimmer_back_white);
            swipeRefresh.setBackgroundColor(whiteColor);
            swipeRefresh.setProgressBackgroundColorSchemeColor(whiteColor);
            compassError.setTextColor(textColor);
        }
    }

    private void startTimer(int delay) {
    }

    /**
     * Needs both permission and a connected client; without permission checkLocationPermission
     * starts request 102 and the flow resumes in onRequestPermissionsResult, and without a
     * connection the reconnect later reaches onConnected. A SecurityException is swallowed,
     * leaving any dialog as it is.
     */
    private void startLocationUpdates() {
        try {
            if (checkLocationPermission()) {
                if (apiClient != null && apiClient.isConnected()) {
                    if (!locating) {
                        showLocatingDialog();
                    }

                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                } else {
                    connectLocationClient();
                }
            }
        } catch (SecurityException e) {
        }
    }

    private boolean checkPlayServices() {
        // Any result other than SUCCESS, including an outdated version, counts as unavailable and
        // makes onCreate return early.
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            // The prompt cannot be dismissed by back or outside touch; Cancel only closes it, and
            // the confirm button opens the Play Store page for Play services.
            final SweetAlertDialog alert = new SweetAlertDialog(QiblaActivity.instance, SweetAlertDialog.NORMAL_TYPE);

            alert.setTitleText(instance.getString(R.string.update_services));
            alert.setContentText(instance.getString(R.string.play_service));

            alert.setCancelText(instance.getString(R.string.cancel));
            alert.setCancelable(false);

            alert.showCancelButton(true);
            alert.setConfirmText(instance.getString(R.string.update));
            alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alert.dismiss();
                }
            });

            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alert.dismiss();

                    final Intent playIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                    QiblaActivity.instance.startActivity(playIntent);
                }
            });

            alert.show();

            return false;
        }
        return true;

    }

    private boolean checkLocationPermission() {
        // Only fine location is tested, while both coarse and fine are requested under code 102;
        // false means the caller must wait for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    102);
            return false;
        }
        return true;
    }

    private void setupSwipeRefresh() {

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FF4081")
                , Color.parseColor("#2196F3")
                , Color.parseColor("#4CAF50")
                , Color.parseColor("#FFC107")
        );
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);

        // Spinner background is gray when the stored theme is 1 and white for any other value.
        swipeRefresh.setProgressBackgroundColorSchemeColor(CalibrationHelper.getTheme() == 1 ? grayColor : whiteColor);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks a refresh in progress so the later settings or GPS steps do not add a
                // progress dialog over the spinner.
                locating = true;
                try {
                    Toast.makeText(QiblaActivity.instance, QiblaActivity.instance.getString(R.string.finding_your_location), Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }

                // Passing null as the current location clears the compass's source until a new fix
                // arrives.
                if (compassView != null)
                    compassView.updateTarget(null, targetLocation, R.drawable.download);
                // The dimmer is shown only when no orientation message is visible, matching the
                // check in onLocationChanged.
                if (orientationMessage != null && orientationMessage.getVisibility() == View.INVISIBLE){
                    setDimmerVisible(true);
                }

                // A connected client goes straight to the settings check; otherwise connecting
                // leads there through onConnected.
                if (apiClient != null && apiClient.isConnected()) {
                    checkLocationSettings();
                } else {
                    connectLocationClient();
                }
            }
        });

        TypedValue typedValue = new TypedValue();
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {

            // The spinner is pushed below the action bar plus 50 px; an action bar of 56 dp at
            // density 3 gives 168 px, so the spinner rests at 218 px.
            int paddingTop = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics()) + 50;
            swipeRefresh.setProgressViewOffset(true, 0, paddingTop);
        }

    }

    /**
     * Fallback lookup through the raw GPS provider, used when the settings check reports that
     * settings cannot be changed.
     */
    private void startGpsListener() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            // The permission check applies only on API 21 and above; failing it ends the loading
            // UI without registering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !checkLocationPermission()) {
                stopLoading();
                return;
            }
            // Asks for updates at most every 1000 ms with no minimum distance; the listener is
            // stored in gpsListener so onDestroy can remove it if no fix ever arrives.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location1) {
                    // A fix with latitude or longitude exactly 0 is ignored, so a reading of 0.0,
                    // 39.8 keeps the listener waiting.
                    if (location1.getLongitude() != 0 && location1.getLatitude() != 0) {
                        currentLocation = location1;

                        PreferenceStore.saveLocation(location1);

                        try {
                            // Permission is checked again before removeUpdates; if it is gone the
                            // method stops the loading UI and returns before updating the compass.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !checkLocationPermission()) {
                                stopLoading();
                                return;
                            }
                            // Unregisters after the first accepted fix, so the listener delivers
                            // only one location.
                            locationManager.removeUpdates(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        locating = false;
                        if (compassView != null)
                            compassView.updateTarget(currentLocation, targetLocation, R.drawable.download);
                        // Hides the dimmer unconditionally, unlike onLocationChanged, which checks
                        // the orientation message first.
                        setDimmerVisible(false);

                        try {
                            updateDegreeText();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            GpsStatusHelper.fetchCityName(QiblaActivity.instance);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            stopLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            });
        }
    }

    /**
     * Fades the dimmer to 0.85 alpha or back to 0 over 100 ms, then sets the final visibility; it
     * uses the static backgroundDimmer, so onCreate must have run.
     */
    public static void setDimmerVisible(boolean visible) {
        if (visible) {
            Animation animation = new AlphaAnimation(0.0f, 0.85f);
            animation.setStartOffset(0);
            animation.setDuration(100L);
            backgroundDimmer.startAnimation(animation);
            backgroundDimmer.setVisibility(View.VISIBLE);
        } else {
            Animation animation = new AlphaAnimation(0.85f, 0.0f);
            animation.setStartOffset(0);
            animation.setDuration(100L);
            backgroundDimmer.startAnimation(animation);
            backgroundDimmer.setVisibility(View.GONE);
        }
    }

    public static QiblaActivity getInstance() {
        return instance;
    }

    private synchronized void connectLocationClient() {
        // The request asks for one update at high accuracy; it is rebuilt on every call, but the
        // settings builder below keeps only the first one.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setNumUpdates(1);
        locationRequest.setFastestInterval(1200);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The client is built once and reused; checkGpsEnabled and the settings confirm button set
        // it to null so the next call builds a fresh one.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();

            settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            settingsBuilder.setAlwaysShow(true);
        }
        // Connecting is asynchronous; success arrives in onConnected, failure in
        // onConnectionFailed.
        apiClient.connect();
    }


    private void checkLocationSettings() {
        try {
            // Needs a connected apiClient and a non-null settingsBuilder; any exception thrown
            // here, including a SecurityException, ends the loading UI instead of crashing.
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status parentStatus = result.getStatus();
                    LocationSettingsStates states = result.getLocationSettingsStates();

                    // Status codes other than the three handled here are ignored, leaving any
                    // dialog or spinner as it is.
                    switch (parentStatus.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // Below API 21 the request goes ahead without a runtime permission
                            // check; the fix is delivered to this activity's onLocationChanged.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || checkLocationPermission()) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, QiblaActivity.this);
                                if (!locating) {
                                    showLocatingDialog();
                                }
                            }
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Shows the system prompt to turn on location; its answer comes
                                // back to onActivityResult under code 1000.
                                parentStatus.startResolutionForResult(instance, 1000);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // When settings cannot be changed, the raw GPS provider is tried
                            // through checkGpsEnabled.
                            checkGpsEnabled();
                            break;
                    }
                }
            });
        } catch (SecurityException e) {
            stopLoading();
            e.printStackTrace();
        } catch (Exception e) {
            stopLoading();
            e.printStackTrace();
        }
    }

    private void checkGpsEnabled() {
        // Without permission the client is disconnected and dropped, so the next attempt rebuilds
        // it after the permission answer.
        if (!checkLocationPermission()) {
            apiClient.disconnect();
            apiClient = null;
            return;
        }
        waitingForGps = true;

        // LOCATION_MODE falls back to OFF when the setting cannot be read, so an unreadable value
        // is treated as location turned off.
        int mode = Settings.Secure.getInt(instance.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        if (mode == Settings.Secure.LOCATION_MODE_OFF) {
            stopLoading();
            final SweetAlertDialog alert = new SweetAlertDialog(QiblaActivity.instance, SweetAlertDialog.NORMAL_TYPE);
            alert.setTitleText(instance.getString(R.string.enable_gps));
            alert.setContentText(instance.getString(R.string.play_service));

            alert.setCancelText(instance.getString(R.string.cancel));
            alert.setCancelable(false);

            alert.showCancelButton(true);
            alert.setConfirmText(instance.getString(R.string.dialog_ok));

            // Cancel keeps the last known position on the compass, shows the saved city and tells
            // the user GPS is off.
            alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alert.dismiss();
                    try {
                        QiblaActivity.instance.stopLoading();
                    } catch (Exception e1) {
                    }
                    try {
                        if (currentLocation != null) {
                            compassView.updateTarget(currentLocation, targetLocation, R.drawable.download);
                            setDimmerVisible(false);
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        GpsStatusHelper.showSavedCity();
                    } catch (Exception ignored) {
                    }
                    Toast.makeText(QiblaActivity.instance, QiblaActivity.instance.getResources().getString(R.string.gps_not_enabled), Toast.LENGTH_LONG).show();
                }
            });

            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alert.dismiss();
                    // onActivityResult acts only on code 1000, so the return from this settings
                    // screen is picked up by onResume through waitingForGps and the rebuilt
                    // client.
                    QiblaActivity.instance.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9888);
                    apiClient.disconnect();
                    apiClient = null;
                }
            });

            alert.show();
        } else {
            // Location is on, so the raw GPS listener is started and a progress dialog is shown
            // unless a refresh spinner is already running.
            startGpsListener();
            if (!locating) {
                showLocatingDialog();
            }
        }

    }

    @Override
    public void onConnected(Bundle arg0) {
        // Every successful connection goes straight to the settings check, which decides between
        // the fused request, a resolution prompt or the GPS fallback.
        checkLocationSettings();
    }

    /**
     * The dialog field is shared with the locating progress dialog, so any open one is closed
     * first. A non-null warning adds a "never warn" button that sets the never-warn flag.
     */
    public void showCalibrationDialog(String warningMessage) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

        // A non-null warning message gives the dialog the warning style; null gives the plain
        // style with only the Done button.
        dialog = new SweetAlertDialog(QiblaActivity.instance, warningMessage != null ? SweetAlertDialog.WARNING_TYPE : SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(getString(R.string.compass_calibration));
        String message = getString(R.string.calibration1) + "\n\n" + getString(R.string.calibration2);
        dialog.setContentText(message);

        if (warningMessage != null) {
            dialog.setCancelText(getString(R.string.never_warn));
            dialog.showCancelButton(true);
        }

        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.done));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                try {
                    // A CalibrationHelper is constructed with this activity before its static
                    // setter runs, the same order used in onCreate.
                    new CalibrationHelper(QiblaActivity.this);
                    CalibrationHelper.setNeverWarnAgain();
                } catch (Exception e) {
                }
            }
        });

        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // The web view is looked up after show because a dialog inflates its layout when it is
        // first shown; it plays the calibration animation from the app's assets.
        WebView webView = dialog.findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl("file:///android_asset/calib.gif");

    }

    /**
     * Closes whatever dialog the field holds, which may be the calibration dialog rather than the
     * progress one, and stops the refresh spinner; failures are swallowed so callers can use it at
     * any point.
     */
    public void stopLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

        try {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000 comes from the settings resolution in checkLocationSettings.
        if (requestCode == 1000) {
            switch (resultCode) {
                case android.app.Activity.RESULT_OK:
                    // Settings were accepted, so the fused request is made again, or the client
                    // reconnects if it dropped.
                    startLocationUpdates();
                    break;
                case android.app.Activity.RESULT_CANCELED:
                    // Declined: the loading UI ends and the compass falls back to the last known
                    // location, if there is one.
                    try {
                        stopLoading();
                    } catch (Exception e1) {
                    }
                    try {
                        if (currentLocation != null) {
                            compassView.updateTarget(currentLocation, targetLocation, R.drawable.download);
                            setDimmerVisible(false);
                        }
                    } catch (Exception e1) {
                    }
                    GpsStatusHelper.showSavedCity();
                    Toast.makeText(instance, getString(R.string.permission_required_location), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;

            }

        }
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only one in the task, the main screen is started first so back
        // leads there instead of leaving the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed Play services connection hides the compass view and leaves the rest of the
        // screen as it is.
        findViewById(R.id.compassView1).setVisibility(View.GONE);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qibla, menu);
        Drawable drawable = menu.findItem(R.id.action_location).getIcon();
        if (drawable != null) {
            // mutate gives this menu a private copy of the icon, so the white tint does not change
            // the same drawable used elsewhere.
            drawable.mutate();
            drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable drawable1 = menu.findItem(R.id.action_calib).getIcon();
        if (drawable1 != null) {
            drawable1.mutate();
            drawable1.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            adView.destroy();
        } catch (Exception e) {
        }
        // The client is disconnected only while connected; a client that is still connecting is
        // left as it is.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
            apiClient = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Removes the GPS listener if it never got a fix and removed itself.
        if (gpsListener != null) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(gpsListener);
            }
            gpsListener = null;
        }
        locating = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Same zero guard as the GPS listener: a fix with either coordinate exactly 0 is dropped
        // and loading continues.
        if (location.getLongitude() == 0 || location.getLatitude() == 0) {
            return;
        }


        currentLocation = location;
        // Clearing locating here means the next refresh or menu lookup starts from a clean state.
        locating = false;
        if (compassView != null)
            compassView.updateTarget(currentLocation, targetLocation, R.drawable.download);

        // The dimmer is hidden only when no orientation message is showing.
        if (orientationMessage.getVisibility() == View.INVISIBLE){
            setDimmerVisible(false);
        }

        // Saved so the next onCreate can skip the lookup and use this position straight away.
        PreferenceStore.saveLocation(location);

        try {
            updateDegreeText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GpsStatusHelper.fetchCityName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The location button follows the same route as pull-to-refresh but leaves locating false,
        // so a progress dialog is shown instead of the spinner.
        if (itemId == R.id.action_location) {
            if (apiClient != null && apiClient.isConnected()) {
                checkLocationSettings();
            } else {
                connectLocationClient();
            }
            return true;
        } else if (itemId == R.id.action_calib) {
            // Passing null gives the plain calibration dialog without the never-warn button.
            showCalibrationDialog(null);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        try {
            adView.pause();
        } catch (Exception e) {
        }
        MuslimDailyApplication.markInBackground();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 101 is read from grantResults, and only its first entry is checked.
        if (requestCode == 101) {
            if (grantResults.length <= 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
                // On grant the lookup restarts and the orientation message is set to the
                // calibration hint.
                orientationMessage.setText(getString(R.string.calib_msg));
                return;
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                stopLoading();
                GpsStatusHelper.showSavedCity();
                Toast.makeText(instance, getString(R.string.permission_required_location), Toast.LENGTH_LONG).show();

                // On denial the compass keeps the last known location if any; otherwise the
                // orientation message is cleared.
                if (currentLocation != null) {
                    if (compassView != null)
                        compassView.updateTarget(currentLocation, targetLocation, R.drawable.download);
                } else {
                    orientationMessage.setText("");
                }
            } else {
                return;
            }
            setDimmerVisible(false);

        } else if (requestCode == 102) {
            if (grantResults.length <= 0) {
                return;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
                orientationMessage.setText(getString(R.string.calib_msg));
                return;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                stopLoading();
                GpsStatusHelper.showSavedCity();
                Toast.makeText(instance, getString(R.string.permission_required_location), Toast.LENGTH_LONG).show();

                if (currentLocation != null) {
                    if (compassView != null)
                        compassView.updateTarget(currentLocation, targetLocation, R.drawable.download);
                } else {
                    orientationMessage.setText("");
                }
            } else {
                return;
            }
            setDimmerVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            adView.resume();
        } catch (Exception e) {
        }
        if (timer == null) {
            startTimer(40000);
        }
        // Covers the return from the system location settings opened by checkGpsEnabled: while no
        // location is known, the client is rebuilt and the settings check runs again.
        if (waitingForGps && currentLocation == null) {
            connectLocationClient();
        }
        MuslimDailyApplication.markInForeground();
    }

    public boolean isLoading() {
        // Also true while the calibration dialog is open, since it shares the dialog field.
        return (dialog != null && dialog.isShowing()) || (swipeRefresh != null && swipeRefresh.isRefreshing());
    }

    public void showLocatingDialog() {
        // Replaces the dialog field without closing any dialog it held before; the dialog cannot
        // be cancelled and closes only through stopLoading.
        dialog = new SweetAlertDialog(QiblaActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        dialog.setTitleText(getString(R.string.finding_your_location));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void updateDegreeText() {
        // Does nothing until a location is known; the degree label also stays hidden until then.
        if (currentLocation != null) {
            double bearing = BearingCalculator.getQiblaDirection(currentLocation.getLatitude(), currentLocation.getLongitude());
            // The pattern "#.00" always gives two decimals and may drop the integer zero: a
            // bearing of 118.9876 shows as 118.99° and 0.5 shows as .50°.
            String bearingString = new DecimalFormat("#.00").format(bearing);
            degreeLabelText.setVisibility(View.VISIBLE);
            degreeText.setText(bearingString + "\u00b0");
        }
    }
}
