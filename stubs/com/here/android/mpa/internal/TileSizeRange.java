package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the smallest and largest world size
 * in pixels for a tile size, i.e. the tile size at zoom 2 and at zoom 20.
 */
final class TileSizeRange {

    private TileSizeRange() {
    }

    static int min(int tileSize) {
        return tileSize << 2;
    }

    static int max(int tileSize) {
        return tileSize << 20;
    }
}
