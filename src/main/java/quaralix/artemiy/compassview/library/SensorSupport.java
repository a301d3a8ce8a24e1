/*
 * Reports whether the device declares both the accelerometer and the compass sensor features
 * through PackageManager; the two public methods return the same result, and a null PackageManager
 * counts as unsupported.
 */
package quaralix.artemiy.compassview.library;

import android.content.Context;
import android.content.pm.PackageManager;

public class SensorSupport {
	private static boolean hasSensorFeatures(Context context) {
		return context.getPackageManager() != null
				&& context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_ACCELEROMETER)
				&& context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_COMPASS);
	}

	public static boolean isSupported(Context context) {
		return hasSensorFeatures(context);
	}

	public static boolean hasSensorHardware(Context context) {
		return hasSensorFeatures(context);
	}
}
