package com.here.android.mpa.common;

import java.util.Date;

/**
 * Stand-in for the HERE SDK's GeoPosition (the SDK is not served): only the members the code calls.
 */
public class GeoPosition {

    private final GeoCoordinate coordinate;
    private final double speed;
    private final double heading;
    private final float latitudeAccuracy;
    private final float longitudeAccuracy;
    private final float altitudeAccuracy;
    private final Date timestamp;
    private final String source;

    public GeoPosition(GeoCoordinate coordinate, double speed, double heading, float latitudeAccuracy,
                       float longitudeAccuracy, float altitudeAccuracy, Date timestamp, String source) {
        this.coordinate = coordinate;
        this.speed = speed;
        this.heading = heading;
        this.latitudeAccuracy = latitudeAccuracy;
        this.longitudeAccuracy = longitudeAccuracy;
        this.altitudeAccuracy = altitudeAccuracy;
        this.timestamp = timestamp;
        this.source = source;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public double getSpeed() {
        return speed;
    }

    public double getHeading() {
        return heading;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
