package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): a GL object (texture or buffer) to be
 * deleted on the GL thread.
 */
class MapItem {

    enum ItemType {
        TEXTURE, VBO
    }

    private final int id;
    private final ItemType type;

    MapItem(int id, ItemType type) {
        this.id = id;
        this.type = type;
    }

    int getId() {
        return id;
    }

    ItemType getType() {
        return type;
    }
}
