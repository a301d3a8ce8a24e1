package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the tile size in use.
 */
final class TileConfig {

    private static volatile int tileSize = 256;

    private TileConfig() {
    }

    static void setTileSize(int size) {
        tileSize = size;
    }

    static int getTileSize() {
        return tileSize;
    }
}
