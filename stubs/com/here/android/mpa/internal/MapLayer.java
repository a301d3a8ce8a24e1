package com.here.android.mpa.internal;

import android.content.Context;

import com.here.android.mpa.common.GeoBoundingBox;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): one tile layer of the map: the tile
 * requests of the current zoom, keyed by position, with their bitmaps from the disk cache when
 * it has them (no tile server is asked).
 */
class MapLayer {

    interface MapLayerListener {
        void onImageRequest(ImageRequest request);

        void onRenderRequested();

        void onUpdateNeeded(boolean needed);
    }

    private final Context context;
    private final LayerConfig config;
    private final MapLayerListener listener;
    private final HashMap<Long, ImageRequest> requests = new HashMap<>();
    private String name;
    private int zoomLevel = -1;
    private boolean visible = true;
    private int viewWidth;
    private int viewHeight;

    MapLayer(Context context, LayerConfig config, MapLayerListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    private static long keyOf(int x, int y, int z) {
        return ((long) z << 58) | ((long) x << 29) | y;
    }

    LayerConfig getConfig() {
        return config;
    }

    void setName(String name) {
        this.name = name;
    }

    void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
        synchronized (requests) {
            for (ImageRequest request : requests.values()) {
                request.setVisible(visible);
            }
        }
        listener.onRenderRequested();
    }

    void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    HashMap<Long, ImageRequest> getImageRequests() {
        synchronized (requests) {
            return new HashMap<>(requests);
        }
    }

    void requestTile(int x, int y, int z) {
        long key = keyOf(x, y, z);
        ImageRequest request;
        synchronized (requests) {
            if (requests.containsKey(key)) {
                return;
            }
            String url = config.getTileUrl(x, y, z);
            request = new ImageRequest(url != null ? url : name + "/" + z + "/" + x + "/" + y, x, y, z);
            request.setVisible(visible);
            requests.put(key, request);
        }
        DiskCache.getInstance(context).loadBitmap(request);
        listener.onImageRequest(request);
        listener.onUpdateNeeded(true);
    }

    /** Drops the tiles of other zoom levels; returns whether the tile set changed. */
    boolean updateViewport(int zoom, GeoBoundingBox bounds, boolean force) {
        boolean changed = force || zoom != zoomLevel;
        zoomLevel = zoom;
        synchronized (requests) {
            Iterator<ImageRequest> it = requests.values().iterator();
            while (it.hasNext()) {
                if (it.next().getZoomLevel() != zoom) {
                    it.remove();
                    changed = true;
                }
            }
        }
        return changed;
    }

    void restore() {
        refresh();
    }

    void refresh() {
        synchronized (requests) {
            for (ImageRequest request : requests.values()) {
                request.setTextureId(-1);
            }
        }
        listener.onUpdateNeeded(true);
        listener.onRenderRequested();
    }

    void release() {
        synchronized (requests) {
            requests.clear();
        }
    }
}
