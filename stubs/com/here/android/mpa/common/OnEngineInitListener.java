package com.here.android.mpa.common;

/**
 * Stand-in for the HERE SDK's OnEngineInitListener (the SDK is not served).
 */
public interface OnEngineInitListener {

    enum Error {
        NONE, UNKNOWN
    }

    void onEngineInitializationCompleted(Error error);
}
