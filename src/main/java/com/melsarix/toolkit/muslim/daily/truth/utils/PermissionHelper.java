/*
 * Checks both location permissions and, if either is missing, asks for both with the caller's
 * request code.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean checkLocationPermission(Activity activity, int MY_PERMISSIONS_REQUEST) {

        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // Returns true only when coarse and fine are both granted. Otherwise it starts the
        // asynchronous request and returns false at once, and the answer reaches the activity's
        // onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(activity,permissions,
                    MY_PERMISSIONS_REQUEST);
            return false;
        }
        return true;
    }
}
