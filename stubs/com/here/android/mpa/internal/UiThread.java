package com.here.android.mpa.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): posts work to the main thread.
 */
final class UiThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThread() {
    }

    static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
