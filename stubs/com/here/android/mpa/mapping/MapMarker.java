package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

/**
 * Stand-in for the HERE SDK's MapMarker (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public class MapMarker extends MapObject {

    private GeoCoordinate coordinate;
    private Image icon;
    private boolean infoBubbleVisible;

    public MapMarker() {
    }

    public MapMarker(GeoCoordinate coordinate, Image icon) {
        this.coordinate = coordinate;
        this.icon = icon;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public MapMarker setCoordinate(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
        return this;
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * Always false here, as this stub has no showInfoBubble.
     */
    public boolean isInfoBubbleVisible() {
        return infoBubbleVisible;
    }

    public void hideInfoBubble() {
        infoBubbleVisible = false;
    }
}
