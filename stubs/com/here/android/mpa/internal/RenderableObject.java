package com.here.android.mpa.internal;

import java.util.List;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): something a map object helper draws.
 * invalidate and update have nothing to do by default; the items are those releaseResources
 * hands over for deletion.
 */
interface RenderableObject {

    void ensureTexture();

    void draw(GeoMath renderer, float[] matrix, float x, float y);

    void release();

    List<MapItem> releaseResources();

    default void invalidate() {
    }

    default void update() {
    }

    default List<MapItem> getItems() {
        return releaseResources();
    }
}
