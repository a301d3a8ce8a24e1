package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): a tile layer's set-up: name, URL
 * template (ZOOM, COL and ROW are filled in), z-order, tile size and opacity.
 */
class LayerConfig {

    private final String name;
    private final String urlTemplate;
    private final int zIndex;
    private int tileSize = 256;
    private Integer opacity;

    LayerConfig(String name, String urlTemplate, int zIndex) {
        this.name = name;
        this.urlTemplate = urlTemplate;
        this.zIndex = zIndex;
    }

    String getName() {
        return name;
    }

    int getZIndex() {
        return zIndex;
    }

    void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    int getTileSize() {
        return tileSize;
    }

    void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    Integer getOpacity() {
        return opacity;
    }

    /** The URL of one tile, or null when the layer has no template. */
    String getTileUrl(int x, int y, int zoom) {
        if (urlTemplate == null) {
            return null;
        }
        return urlTemplate.replace("ZOOM", Integer.toString(zoom)).replace("COL", Integer.toString(x))
                .replace("ROW", Integer.toString(y));
    }
}
