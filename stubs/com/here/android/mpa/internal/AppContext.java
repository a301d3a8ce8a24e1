package com.here.android.mpa.internal;

import android.content.Context;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): holds the application context.
 */
final class AppContext {

    private static Context context;

    private AppContext() {
    }

    static synchronized void setContext(Context value) {
        context = value != null ? value.getApplicationContext() : null;
    }

    static synchronized Context getContext() {
        return context;
    }
}
