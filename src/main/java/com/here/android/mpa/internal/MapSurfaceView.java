/*
 * Minimal ViewBase subclass that only passes its Context to the superclass constructor.
 */
package com.here.android.mpa.internal;

import android.content.Context;

public class MapSurfaceView extends ViewBase {
    public MapSurfaceView(Context context) {
        super(context);
    }
}
