/*
 * Keeps two corners, with top-left taken as north-west; the center, containment and intersection
 * checks compare raw latitudes and longitudes, with no wrap at the 180° meridian.
 */
package com.here.android.mpa.common;

/**
 * Stand-in for the HERE SDK's GeoBoundingBox (the SDK is not served): only the members the code calls.
 */
public class GeoBoundingBox {

    private final GeoCoordinate topLeft;
    private final GeoCoordinate bottomRight;

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public GeoCoordinate getTopLeft() {
        return topLeft;
    }

    public GeoCoordinate getBottomRight() {
        return bottomRight;
    }

    public GeoCoordinate getCenter() {
        return new GeoCoordinate((topLeft.getLatitude() + bottomRight.getLatitude()) / 2,
                (topLeft.getLongitude() + bottomRight.getLongitude()) / 2);
    }

    public boolean isEmpty() {
        return topLeft.getLatitude() == bottomRight.getLatitude()
                || topLeft.getLongitude() == bottomRight.getLongitude();
    }

    public boolean contains(GeoCoordinate c) {
        return c.getLatitude() <= topLeft.getLatitude() && c.getLatitude() >= bottomRight.getLatitude()
                && c.getLongitude() >= topLeft.getLongitude() && c.getLongitude() <= bottomRight.getLongitude();
    }

    public boolean contains(GeoBoundingBox box) {
        return contains(box.topLeft) && contains(box.bottomRight);
    }

    public boolean intersects(GeoBoundingBox box) {
        return box.topLeft.getLatitude() >= bottomRight.getLatitude()
                && box.bottomRight.getLatitude() <= topLeft.getLatitude()
                && box.topLeft.getLongitude() <= bottomRight.getLongitude()
                && box.bottomRight.getLongitude() >= topLeft.getLongitude();
    }
}
