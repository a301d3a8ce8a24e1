package com.here.android.mpa.mapping;

/**
 * Stand-in for the HERE SDK's OnMapRenderListener (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public interface OnMapRenderListener {
    void onPreDraw();

    void onPostDraw(boolean invalidated, long renderTime);

    void onSizeChanged(int width, int height);

    void onGraphicsDetached();

    void onRenderBufferCreated();
}
