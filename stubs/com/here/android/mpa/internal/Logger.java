package com.here.android.mpa.internal;

import android.util.Log;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): logging through android.util.Log.
 */
final class Logger {

    private Logger() {
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }

    static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
