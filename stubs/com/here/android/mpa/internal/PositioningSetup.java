package com.here.android.mpa.internal;

import android.content.Context;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the context the positioning set-up
 * was given, the one AppContext holds.
 */
final class PositioningSetup {

    private PositioningSetup() {
    }

    static Context getContext() {
        return AppContext.getContext();
    }
}
