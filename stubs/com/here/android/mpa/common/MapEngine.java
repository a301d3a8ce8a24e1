package com.here.android.mpa.common;

import android.content.Context;

/**
 * Stand-in for the HERE SDK's MapEngine (the SDK is not served). There is no native engine to
 * start: init reports success to the listener.
 */
public class MapEngine {

    private static MapEngine instance;

    public static synchronized MapEngine getInstance() {
        if (instance == null) {
            instance = new MapEngine();
        }
        return instance;
    }

    public void init(Context context, OnEngineInitListener listener) {
        if (listener != null) {
            // Reports success at once, within this call; HERE reports it later.
            listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
        }
    }
}
