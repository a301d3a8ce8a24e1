package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

/**
 * Stand-in for the HERE SDK's Location (the SDK is not served): only the members the code calls.
 */
public class Location {

    private final GeoCoordinate coordinate;

    public Location(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }
}
