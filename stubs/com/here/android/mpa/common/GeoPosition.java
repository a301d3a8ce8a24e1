package com.here.android.mpa.common;

import java.util.Date;

/**
 * Stand-in for the HERE SDK's GeoPosition (the SDK is not served): only the members the code calls.
 */
public class GeoPosition {

    private final GeoCoordinate coordinate;
    private final double speed;

    public GeoPosition(GeoCoordinate coordinate, double speed, double heading, float latitudeAccuracy,
                       float longitudeAccuracy, float altitudeAccuracy, Date timestamp, String source) {
        // Only coordinate and speed are kept, unlike HERE's class.
        this.coordinate = coordinate;
        this.speed = speed;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public double getSpeed() {
        return speed;
    }
}
