package com.here.android.mpa.internal;

import android.graphics.PointF;

import com.here.android.mpa.mapping.MapMarker;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): told when a marker is pressed, dragged
 * and released.
 */
interface MapMarkerListener {
    void onMarkerPressed(MapMarker marker, PointF point);

    void onMarkerReleased(MapMarker marker, PointF point);

    void onMarkerMoved(MapMarker marker, PointF point);
}
