/*
 * Drives QiblaActivity in Robolectric with shadowed sensors, location and package features. It
 * checks the shown bearing, the city title, the needle's rotation, the calibration dialog, the
 * low-accuracy warning, the location-manager fallback and the no-compass layout. Each test starts
 * from fresh settings with New York saved, then opens the activity through open, which decides
 * whether compass hardware is reported. turnPhone feeds sensor readings and finishes the needle
 * animation. needle reads CompassView's private rotation by reflection, so it can be compared with
 * expectedNeedle, which recomputes bearing minus azimuth plus declination.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.qibla.CalibrationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

import quaralix.artemiy.compassview.library.CompassSensorActivity;
import quaralix.artemiy.compassview.library.CompassView;

@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Saved in setUp and reused by expectedNeedle. Its coordinates must match the ones written
     * into expectedNeedle's GeomagneticField.
     */
    private final Location newYork = new Location("test");
    /**
     * Set by open and read by turnPhone and by the onAccuracyChanged calls, so open must run
     * before either.
     */
    private Sensor accelerometer, magnetometer;

    @Before
    public void setUp() throws Exception {
        Fresh.settings();
        // Static flag on the compass library class. It is reset here so a low-accuracy state from
        // one test cannot carry into the next.
        CompassSensorActivity.lowAccuracy = false;
        newYork.setLatitude(40.7128);
        newYork.setLongitude(-74.0060);
        PreferenceStore.saveLocation(newYork);
        PreferenceStore.setLocationCity("New York");
    }

    private QiblaActivity open(boolean compass) {
        // Both hardware features follow the compass argument. With false, the activity shows its
        // error layout, yet the two sensors are still registered below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, compass);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, compass);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        // Not made visible: no frames are drawn, so the needle's endless rotate-animation loop only
        // advances when a test ends the current animation.
        return Robolectric.buildActivity(QiblaActivity.class).create().start().postCreate(null).resume().get();
    }

    /** Runs the view's current animation to its end, as drawing frames would. */
    private static void endAnimation(View view) {
        // A call at time 0 starts the animation, and a call 100000 ms later runs it past its end,
        // as long as it lasts less than that.
        Transformation t = new Transformation();
        view.getAnimation().getTransformation(0, t);
        view.getAnimation().getTransformation(100000, t);
    }

    private void turnPhone(QiblaActivity activity, float... field) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Sends 200 pairs of readings with rising timestamps. The accelerometer always reports 9.8
        // along y, so only the magnetic field passed in changes between calls.
        for (int i = 0; i < 200; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, 9.8f, 0f}).setTimestamp(i).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(field).setTimestamp(i).build());
        }
        // The needle's rotation only moves on when its animation ends, so needle() reads the
        // rotation set by these readings only after this call.
        endAnimation(QiblaActivity.compassView);
    }

    private float needle() throws Exception {
        // currentRotation is private in CompassView, so it is read by reflection. Renaming that
        // field breaks this helper.
        Field rotation = CompassView.class.getDeclaredField("currentRotation");
        rotation.setAccessible(true);
        return rotation.getFloat(QiblaActivity.compassView);
    }

    private float expectedNeedle(QiblaActivity activity) {
        // Declination uses the current time and zero altitude. Expected rotation = bearing from
        // New York to the target minus (azimuth + declination).
        float declination = new GeomagneticField(40.7128f, -74.0060f, 0f, System.currentTimeMillis()).getDeclination();
        return newYork.bearingTo(QiblaActivity.targetLocation) - (activity.getAzimuth() + declination);
    }

    @Test
    public void showsTheBearingAndCityAndTurnsTheNeedleWithThePhone() throws Exception {
        QiblaActivity activity = open(true);
        // The shown bearing for the New York location saved in setUp, printed to two decimals with
        // a degree sign.
        assertEquals("58.48\u00b0", ((TextView) activity.findViewById(R.id.degree)).getText().toString());
        assertEquals("New York", QiblaActivity.toolbarTitleLocation.getText().toString());

        turnPhone(activity, 0f, 20f, -40f);
        float first = needle();
        assertEquals(expectedNeedle(activity), first, 0.01f);
        turnPhone(activity, 20f, 0f, -40f);
        // The delta of 1 means the second field must move the needle by more than one degree.
        assertNotEquals(first, needle(), 1f);
        assertEquals(expectedNeedle(activity), needle(), 0.01f);

        // The calibration menu item opens a dialog whose WebView loads calib.gif from the app's
        // assets.
        shadowOf(activity).clickMenuItem(R.id.action_calib);
        WebView gif = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals("file:///android_asset/calib.gif", shadowOf(gif).getLastLoadedUrl());
    }

    @Test
    public void neverWarnStopsTheLowAccuracyWarning() {
        QiblaActivity activity = open(true);
        // Calls the sensor callback directly with LOW accuracy. The needle animation is ended
        // before the latest dialog is read.
        activity.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        endAnimation(QiblaActivity.compassView);
        Dialog warning = ShadowDialog.getLatestDialog();
        // Pressing the warning's cancel button is expected to switch warnings off, which
        // CalibrationHelper.shouldWarn then reports as false.
        warning.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertFalse(CalibrationHelper.shouldWarn());

        // A fresh activity gets the same LOW accuracy. The latest dialog must still be the first
        // warning, so no new one appeared.
        QiblaActivity again = open(true);
        again.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        endAnimation(QiblaActivity.compassView);
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutASavedLocationTheFixComesThroughTheLocationManager() {
        // Storing 0,0 is how this test sets up the state with no saved location.
        PrayerSettingsDatabase.setLocation(0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and London is its last known fix, with both location permissions granted
        // above, so the activity can get a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, london);

        TextView degree = open(true).findViewById(R.id.degree);
        // The client connects and the settings answer on the main looper; it is stepped task by
        // task, since idling it would also spin the needle's endless animation loop.
        for (int i = 0; i < 50 && degree.getText().length() == 0; i++) {
            // Steps at most 50 tasks, stopping once the bearing text appears. If it never appears,
            // the text stays empty and the assertion fails.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The bearing for London, and the fix is also written back to PreferenceStore.
        assertEquals("118.99\u00b0", degree.getText().toString());
        assertEquals(51.5074, PreferenceStore.getLocation().getLatitude(), 1e-6);
    }

    @Test
    public void withoutACompassTheErrorLayoutShowsAndTheBearingStays() {
        // With no accelerometer or compass feature, the error layout shows and the compass hides.
        // The bearing still comes from the saved New York location.
        QiblaActivity activity = open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_error_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.compassView1).getVisibility());
        assertEquals("58.48\u00b0", ((TextView) activity.findViewById(R.id.degree)).getText().toString());
    }
}
