package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the process-wide settings
 * handle the map view and renderer hold; the settings themselves are kept by MapSettings.
 */
final class Settings2 {

    private static final Settings2 INSTANCE = new Settings2();

    static Settings2 getInstance() {
        return INSTANCE;
    }

    String get(String key) {
        return MapSettings.getInstance().get(key);
    }
}
