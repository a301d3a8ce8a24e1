package com.here.android.mpa.internal;

import android.content.Context;

import com.here.android.mpa.mapping.PositionIndicator;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the engine side of a map's position
 * indicator; create gives the public PositionIndicator for it.
 */
class PositionIndicatorImpl {

    private final Context context;
    private final MapEngine2 engine;

    PositionIndicatorImpl(Context context, MapEngine2 engine) {
        this.context = context;
        this.engine = engine;
    }

    static PositionIndicator create(PositionIndicatorImpl impl) {
        return new PositionIndicator();
    }
}
