package com.here.android.mpa.internal;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the GL surface the map renderer draws
 * on (GLES 2, render when dirty).
 */
class ViewBase extends GLSurfaceView {

    ViewBase(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
