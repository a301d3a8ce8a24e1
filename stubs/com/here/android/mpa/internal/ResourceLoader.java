package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): reads and writes the map settings
 * (MAP-SCHEME, PRIMARY-LANGUAGE, SECONDARY-LANGUAGE) kept by MapSettings.
 */
final class ResourceLoader {

    private static final ResourceLoader INSTANCE = new ResourceLoader();

    static ResourceLoader getInstance() {
        return INSTANCE;
    }

    String getValue(String key) {
        return MapSettings.getInstance().get(key);
    }

    void setValue(String key, String value) {
        MapSettings.getInstance().put(key, value);
    }
}
