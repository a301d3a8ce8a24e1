package com.here.android.mpa.internal;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): one map tile: its key and position in
 * the tile grid, its bitmap and expiry, where it is laid out on screen and the GL texture it has.
 * draw reports whether the tile has its texture (the textured-quad drawing is the renderer's).
 */
class ImageRequest {

    private static final Map<ImageRequest, Boolean> LIVE =
            Collections.synchronizedMap(new WeakHashMap<ImageRequest, Boolean>());

    private final String key;
    private final int x;
    private final int y;
    private final int zoomLevel;
    private Bitmap bitmap;
    private Date expiry;
    private boolean fromCache;
    private DiskCache.BitmapLoadTask task;
    private int textureId = -1;
    private int pendingTextureId = -1;
    private int screenX;
    private int screenY;
    private int width;
    private int height;
    private boolean visible = true;

    ImageRequest(String key, int x, int y, int zoomLevel) {
        this.key = key;
        this.x = x;
        this.y = y;
        this.zoomLevel = zoomLevel;
        LIVE.put(this, Boolean.TRUE);
    }

    /** Forgets every tile's texture (the GL context is gone). */
    static void releaseAll() {
        synchronized (LIVE) {
            for (ImageRequest request : LIVE.keySet()) {
                request.textureId = -1;
                request.pendingTextureId = -1;
            }
        }
    }

    String getKey() { return key; }
    int getX() { return x; }
    int getY() { return y; }
    int getZoomLevel() { return zoomLevel; }
    Bitmap getBitmap() { return bitmap; }
    void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    Date getExpiry() { return expiry; }
    void setExpiry(Date expiry) { this.expiry = expiry; }
    boolean isFromCache() { return fromCache; }
    void setFromCache(boolean fromCache) { this.fromCache = fromCache; }
    DiskCache.BitmapLoadTask getTask() { return task; }
    void setTask(DiskCache.BitmapLoadTask task) { this.task = task; }
    int getTextureId() { return textureId; }
    void setTextureId(int textureId) { this.textureId = textureId; }
    int getPendingTextureId() { return pendingTextureId; }
    void setPendingTextureId(int id) { this.pendingTextureId = id; }
    void setPosition(int screenX, int screenY) { this.screenX = screenX; this.screenY = screenY; }
    void setSize(int width, int height) { this.width = width; this.height = height; }
    int getScreenX() { return screenX; }
    int getScreenY() { return screenY; }
    int getWidth() { return width; }
    int getHeight() { return height; }
    boolean isVisible() { return visible; }
    void setVisible(boolean visible) { this.visible = visible; }

    /** The bitmap is there. */
    boolean isLoaded() {
        return bitmap != null;
    }

    /** The tile can be shown: it has a texture or a bitmap to make one from. */
    boolean isReady() {
        return textureId != -1 || bitmap != null;
    }

    boolean draw(GeoMath renderer, float[] matrix, int viewHeight, boolean mixedZoom) {
        return textureId != -1;
    }
}
