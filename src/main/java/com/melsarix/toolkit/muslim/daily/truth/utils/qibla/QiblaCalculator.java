/*
 * Computes the initial great-circle bearing from a point to fixed target coordinates. The result
 * is in degrees clockwise from true north, and degree-based wrappers convert for Math's radian
 * trig functions.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.qibla;

public class QiblaCalculator {

        private static final double KAABA_LAT = 21.42250833, KAABA_LNG = 39.82616111;

        private static double cosDegrees(double angle) {
            return Math.cos(Math.toRadians(angle));
        }

        private static double tanDegrees(double angle) {
            return Math.tan(Math.toRadians(angle));
        }

        private static double sinDegrees(double angle) {
            return Math.sin(Math.toRadians(angle));
        }

        private static double atan2Degrees(double y, double x) {
            return Math.toDegrees(Math.atan2(y, x));
        }

        public static double qiblaDirection(double myLat, double myLng) {

            double deltaLng = KAABA_LNG - myLng;
            double y = atan2Degrees(sinDegrees(deltaLng), cosDegrees(myLat) * tanDegrees(KAABA_LAT) - sinDegrees(myLat) * cosDegrees(deltaLng));

            // atan2 returns values from -180 to 180; negatives get 360 added, so -90 becomes 270
            // and the result stays in [0, 360).
            if (y < 0) {
                y += 360;
            }
            return y;
        }
}
