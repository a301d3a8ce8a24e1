package com.here.android.mpa.internal;

import com.here.android.mpa.mapping.Map;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the map model a MapController drives:
 * MapEngine2's camera and state, with pan and the projection under the names the view code uses.
 */
class MapModel extends MapModelBase {

    void pan(int dx, int dy, Map.Animation animation) {
        panBy(dx, dy, animation);
    }

    MapProjection getProjection() {
        return getGestureHandler();
    }
}
