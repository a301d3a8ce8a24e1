/*
 * Public entry point that passes a latitude and longitude straight to QiblaCalculator.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.qibla;

public class BearingCalculator {

    public static double getQiblaDirection(double lat, double lng) {
        return QiblaCalculator.qiblaDirection(lat, lng);
    }
}
