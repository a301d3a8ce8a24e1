package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): a named map layer event; its layer
 * config is the tile layer for the scheme it names, built from MapSettings' tile URL.
 */
class MapEvent {

    private final String name;
    private LayerConfig layerConfig;

    MapEvent(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    synchronized LayerConfig getLayerConfig() {
        if (layerConfig == null) {
            layerConfig = new LayerConfig(name, MapSettings.tileUrl(name, 0), 0);
        }
        return layerConfig;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MapEvent && name.equals(((MapEvent) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
