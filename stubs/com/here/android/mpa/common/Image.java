package com.here.android.mpa.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the HERE SDK's Image (the SDK is not served): an icon bitmap.
 */
public class Image {

    private Bitmap bitmap;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
