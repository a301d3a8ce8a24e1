package com.here.android.mpa.common;

import android.content.Context;

/**
 * Stand-in for the HERE SDK's MapEngine (the SDK is not served). There is no native engine to
 * start: init keeps the application context and reports success to the listener.
 */
public class MapEngine {

    private static MapEngine instance;
    private Context context;

    public static synchronized MapEngine getInstance() {
        if (instance == null) {
            instance = new MapEngine();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null && instance.context != null;
    }

    public void init(Context context, OnEngineInitListener listener) {
        this.context = context.getApplicationContext();
        if (listener != null) {
            listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
        }
    }
}
