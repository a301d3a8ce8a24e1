/*
 * Base activity that turns accelerometer and magnetometer readings into a compass heading. Sensors
 * are looked up in onCreate, registered at game rate in onResume and unregistered in onPause. Each
 * event is smoothed into gravity or geomagnetic, combined into a rotation matrix, remapped for the
 * screen rotation and turned into orientation angles. getAzimuth exposes the latest heading in
 * degrees, and on every 52nd event the pitch decides whether QiblaActivity's orientation message
 * and dimmer are faded in or out. The static lowAccuracy flag is set from magnetometer accuracy
 * and read by CompassView.
 */
package quaralix.artemiy.compassview.library;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import base.BaseActivity;

import com.melsarix.toolkit.muslim.daily.truth.activity.QiblaActivity;

public class CompassSensorActivity extends BaseActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    private float[] rotationMatrix = new float[9];
    private float[] orientationMatrix = new float[16];

    /**
     * Non-zero seeds give getRotationMatrix usable vectors before enough real samples have been
     * blended in.
     */
    private float[] gravity = {0f, 0f, 9.8f};
    private float[] geomagnetic = {0.5f, 0f, 0f};
    private float[] orientationAngles = new float[3];
    private float azimuth;

    /**
     * Counts events between pitch checks in onSensorChanged and is reset to 0 after each check.
     */
    int sensorCounter;

    Display display;

    /**
     * Static so CompassView can read it and clear it after showing the calibration dialog.
     */
    public static boolean lowAccuracy = false;

    /**
     * Events from any other sensor type are ignored, leaving both smoothed vectors as they were.
     */
    private void filterSensorEvent(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                lowPassFilter(event.values, gravity, gravity);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                lowPassFilter(event.values, geomagnetic, geomagnetic);
                break;
        }
    }

    /**
     * The animation starts before the visibility change, so a fade-out still draws over its 200 ms
     * even though the view is already INVISIBLE.
     */
    public static void fadeView(boolean fadeIn, View view) {
        int visibility;
        Animation fadeAnimation;
        if (fadeIn) {
            fadeAnimation = new AlphaAnimation(0.0f, 0.85f);
            visibility = View.VISIBLE;
        } else {
            fadeAnimation = new AlphaAnimation(0.85f, 0.0f);
            visibility = View.INVISIBLE;
        }

        fadeAnimation.setStartOffset(0);
        fadeAnimation.setDuration(200);

        view.startAnimation(fadeAnimation);
        view.setVisibility(visibility);
    }

    /**
     * Exponential smoothing that keeps 95% of the previous value and takes 5% of the new sample: a
     * previous 9.8 and a sample of 10.8 give 9.85. It is called with the same array as
     * previousOutput and output, which works because each component is read before it is written.
     */
    private void lowPassFilter(float[] inputSample, float[] previousOutput, float[] output) {
        float ALPHA = 0.05f; // constant for tweaking low-pass filtering

        output[0] = ALPHA * inputSample[0] + (1.0f - ALPHA) * previousOutput[0];
        output[1] = ALPHA * inputSample[1] + (1.0f - ALPHA) * previousOutput[1];
        output[2] = ALPHA * inputSample[2] + (1.0f - ALPHA) * previousOutput[2];
    }

    /**
     * Chooses an axis remapping for each screen rotation and writes the result into
     * orientationMatrix; any other rotation value leaves the matrix as it was.
     */
    private void remapAxes() {
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z,
                        SensorManager.AXIS_Y, orientationMatrix);
                break;

            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_Z, orientationMatrix);
                break;

            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Z,
                        SensorManager.AXIS_MINUS_Y, orientationMatrix);
                break;

            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_Z, orientationMatrix);
                break;
        }
    }

    /**
     * Acts only when the compass is supported, QiblaActivity is not loading and its views exist,
     * and fades in only from INVISIBLE so that repeated checks do not restart the animation.
     */
    private void showCompassOverlay() {

        if (QiblaActivity.compassSupported &&
                !QiblaActivity.getInstance().isLoading() &&
                QiblaActivity.compassView != null &&
                QiblaActivity.orientationMessage != null) {
            if (QiblaActivity.orientationMessage.getVisibility() == View.INVISIBLE) {
                fadeView(true, QiblaActivity.orientationMessage);
                QiblaActivity.setDimmerVisible(true);
            }
        }

    }

    /**
     * Mirror of showCompassOverlay that fades out only from VISIBLE.
     */
    private void hideCompassOverlay() {

        if (QiblaActivity.compassSupported &&
                !QiblaActivity.getInstance().isLoading() &&
                QiblaActivity.compassView != null &&
                QiblaActivity.orientationMessage != null) {
            if (QiblaActivity.orientationMessage.getVisibility() == View.VISIBLE) {
                fadeView(false, QiblaActivity.orientationMessage);
                QiblaActivity.setDimmerVisible(false);
            }
        }

    }

    public float getAzimuth() {
        return azimuth;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        try {
            if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // MEDIUM and UNRELIABLE count as low too. HIGH clears the flag.
                lowAccuracy = accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM || accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDefaultSensor returns null when the device lacks that sensor.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Read by remapAxes and by the pitch check in onSensorChanged.
        display = getWindowManager().getDefaultDisplay();
    }

    @Override
    protected void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause keeps sensor events flowing only while the
        // activity is in the foreground.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The pre-increment value is tested below, so the check runs when it reaches 51, on the
        // 52nd event, and again every 52 events after the reset.
        int counter = sensorCounter;
        sensorCounter = counter + 1;
        filterSensorEvent(sensorEvent);
        // A null inclination matrix is passed because only the rotation matrix is needed.
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);

        // From here orientationMatrix refers to the same 9-element array as rotationMatrix, so
        // remapAxes writes its result back into that array.
        orientationMatrix = rotationMatrix;

        remapAxes();

        // Fills azimuth, pitch and roll in radians into indexes 0, 1 and 2.
        SensorManager.getOrientation(orientationMatrix, orientationAngles);

        if (counter > 50) {
            int rotation = display.getRotation();
            sensorCounter = 0;
            // 57.29578 converts radians to degrees, so a pitch of -0.7 rad gives about -40.1
            // degrees.
            double degree_x = (double) (orientationAngles[1] * 57.29578f) * 1.0d;
            // With ROTATION_0 the message shows when pitch is below -36 or above 7 degrees, and
            // ROTATION_270 (value 3) always shows it. With ROTATION_90 (value 1) any pitch below
            // 50 shows it, since the 46 test lies inside that range, and ROTATION_180 always hides
            // it. For example, rotation 0 with pitch -40 shows it and pitch -10 hides it.
            if (((degree_x < -36.0d || degree_x > 7.0d) && rotation == 0) || rotation == 3 || ((degree_x < 50.0d || degree_x < 46.0d) && rotation == 1)) {
                showCompassOverlay();
            } else {
                hideCompassOverlay();
            }

        }
        // Magnetic heading in degrees, from -180 to 180, updated on every event whether or not the
        // check ran.
        azimuth = (float) Math.toDegrees((double) orientationAngles[0]);
    }
}
