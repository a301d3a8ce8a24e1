package com.here.android.mpa.internal;

import android.os.Looper;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): tells whether the caller is off the
 * main thread.
 */
final class ThreadChecker {

    private ThreadChecker() {
    }

    static boolean isOffUiThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
