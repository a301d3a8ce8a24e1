package com.here.android.mpa.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HERE SDK's GeoPolyline (the SDK is not served): only the members the code calls.
 */
public class GeoPolyline {

    private final List<GeoCoordinate> points;

    public GeoPolyline(List<GeoCoordinate> points) {
        this.points = new ArrayList<>(points);
    }

    public int getNumberOfPoints() {
        return points.size();
    }

    public GeoCoordinate getPoint(int index) {
        return points.get(index);
    }
}
