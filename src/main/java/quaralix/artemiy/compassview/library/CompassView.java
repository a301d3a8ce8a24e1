/*
 * Image view that draws a needle pointing from the user's location toward a target location and
 * keeps turning it as the sensors change. updateTarget stores both locations and a drawable
 * resource, and updateCompass then works out the bearing from the hosting CompassSensorActivity's
 * azimuth plus the magnetic declination. The first draw decodes the bitmap and fades it in, and
 * later draws rotate from the last angle over 500 ms. Each animation's end listener may show a
 * calibration dialog when accuracy is low and then calls updateCompass again, so redraws chain on
 * once started. The view is hidden when the sensor features are missing.
 */
package quaralix.artemiy.compassview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.QiblaActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.qibla.CalibrationHelper;

public class CompassView extends AppCompatImageView {
    /**
     * End angle of the last rotation, used as the start angle of the next one.
     */
    private float currentRotation;

    /**
     * Holds the drawable resource id passed in as rotationRes, which drawCompass decodes on its
     * first call.
     */
    private int targetDegree;
    private Context context;
    private Bitmap compassBitmap;
    private Location objectLocation;
    private Location userLocation;

    /**
     * Shared by all instances and created lazily in onAnimationEnd.
     */
    private static CalibrationHelper sharedHelper;

    public CompassView(Context context) {
        super(context);
        checkSensors(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkSensors(context);
    }

    /**
     * Both SensorSupport methods run the same feature test, so the view is set GONE exactly when
     * either sensor feature is missing.
     */
    private void checkSensors(Context context) {
        this.context = context;

        if (!SensorSupport.hasSensorHardware(context)) {
            if (!SensorSupport.isSupported(context)) {
                setVisibility(GONE);
            }
        } else if (context instanceof FragmentActivity
                && context instanceof CompassSensorActivity) {
        }
    }

    /**
     * Only the first call decodes target, so later calls ignore it. currentRotation is updated
     * before the rotation starts, so the next call turns from this end angle, and fillAfter holds
     * the view at that angle between animations.
     */
    private void drawCompass(ImageView compass, int target, float degrees) {
        if (compassBitmap == null) {
            compassBitmap = BitmapFactory.decodeResource(getResources(), target);
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            animation.setAnimationListener(new CompassAnimationListener());
            compass.startAnimation(animation);
            compass.setImageDrawable(new BitmapDrawable(getResources(), compassBitmap));
            compass.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(currentRotation, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new CompassAnimationListener());

            currentRotation = degrees;
            compass.startAnimation(rotateAnimation);
        }
    }

    private void updateCompass() {
        if (userLocation != null) {
            // Rebuilt on each update from the user's position and the current time to get the
            // local declination.
            GeomagneticField geomagneticField = new GeomagneticField((float) userLocation.getLatitude(),
                    (float) userLocation.getLongitude(), (float) userLocation.getAltitude(), System.currentTimeMillis());
            // Adding declination turns the magnetic azimuth into a true-north heading.
            // Example: azimuth 100 with declination 5 gives 105; a bearing of 120 then turns the
            // needle to 15.
            float degrees = ((CompassSensorActivity) context).getAzimuth() + geomagneticField.getDeclination();
            // bearingTo gives degrees east of true north toward objectLocation; subtracting the
            // heading makes the angle relative to where the device points.
            float bearingTo = userLocation.bearingTo(objectLocation) - degrees;
            drawCompass(this, targetDegree, bearingTo);
        }
    }

    /**
     * Does nothing when the sensor features are missing; otherwise it stores the inputs and draws
     * at once, which starts the animation chain.
     */
    public void updateTarget(Location userLocation, Location objectLocation, int rotationRes) {
        if (SensorSupport.hasSensorHardware(context)) {
            this.userLocation = userLocation;
            this.objectLocation = objectLocation;
            this.targetDegree = rotationRes;
            updateCompass();
        }
    }

    public Location getObjectLocation() {
        return objectLocation;
    }

    private class CompassAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                if (sharedHelper == null)

                    sharedHelper = new CalibrationHelper(getContext());

                // The dialog appears only when low accuracy was flagged, no dialog is open and
                // shouldWarn allows it; clearing lowAccuracy first means the next warning waits
                // for another low-accuracy report.
                if (CompassSensorActivity.lowAccuracy == true && QiblaActivity.getInstance().dialog == null) {

                    if (CalibrationHelper.shouldWarn()) {
                        CompassSensorActivity.lowAccuracy = false;
                        QiblaActivity.getInstance().showCalibrationDialog(context.getResources().getString(R.string.accuracy_low));
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged, so the updateCompass call below still runs and the
                // chain continues.
                e.printStackTrace();
            }
            // Starting the next draw when each animation ends keeps the needle following the
            // sensors without a separate timer.
            updateCompass();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
