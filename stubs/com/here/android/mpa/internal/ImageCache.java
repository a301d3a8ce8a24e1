package com.here.android.mpa.internal;

import android.graphics.Bitmap;

import com.here.android.mpa.common.Image;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the bitmap of a marker icon, kept per
 * Image.
 */
final class ImageCache {

    private static final Map<Image, ImageCache> CACHE = new WeakHashMap<>();

    private final Bitmap bitmap;

    private ImageCache(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    static synchronized ImageCache get(Image image) {
        ImageCache cache = CACHE.get(image);
        if (cache == null) {
            cache = new ImageCache(image.getBitmap());
            CACHE.put(image, cache);
        }
        return cache;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
