package com.here.android.mpa.internal;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the position indicator view a map
 * view shows in its corner.
 */
class PositionIndicator2 {

    final ImageView view;
    private final Point offset = new Point(0, 0);
    private MapController mapView;

    PositionIndicator2(Context context) {
        view = new ImageView(context);
    }

    void attachTo(MapController mapView) {
        this.mapView = mapView;
    }

    Point getOffset() {
        return offset;
    }
}
