package com.here.android.mpa.internal;

import android.graphics.PointF;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): four screen corners.
 */
class ScreenQuad {

    final PointF topLeft;
    final PointF topRight;
    final PointF bottomRight;
    final PointF bottomLeft;

    ScreenQuad(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
