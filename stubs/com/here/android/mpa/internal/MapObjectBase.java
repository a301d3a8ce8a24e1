package com.here.android.mpa.internal;

import com.here.android.mpa.mapping.MapObject;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the base of the engine-side state of
 * a map object: its screen position; the zoom level it is drawn at comes from the concrete
 * helper (markers, routes... are SDK classes not in the tree).
 */
abstract class MapObjectBase {

    float positionX;
    float positionY;

    static MapObjectHelper getImpl(MapObject object) {
        return MapObjectHelper.forObject(object);
    }

    abstract int getZoomLevel();
}
