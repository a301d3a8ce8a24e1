package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;

/**
 * Stand-in for the HERE SDK's MapState (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public class MapState {

    private final float orientation;
    private final float tilt;
    private final double zoomLevel;
    private final GeoCoordinate center;

    public MapState(float orientation, float tilt, double zoomLevel, GeoCoordinate center) {
        this.orientation = orientation;
        this.tilt = tilt;
        this.zoomLevel = zoomLevel;
        this.center = center;
    }

    public float getOrientation() {
        return orientation;
    }

    public float getTilt() {
        return tilt;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public GeoCoordinate getCenter() {
        return center;
    }
}
