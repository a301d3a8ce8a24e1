package com.here.android.mpa.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): runs work on the main thread, at once
 * when already there.
 */
final class UiThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadHelper() {
    }

    static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
