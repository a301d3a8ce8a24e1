package com.here.android.mpa.internal;

import android.content.Context;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the map view's state store, the same
 * named-object store as IndexStore.
 */
class SettingsStore extends IndexStore {

    SettingsStore(Context context) {
        super(context);
    }

    boolean saveState(Object state, String name) {
        return save(state, name);
    }

    Object loadState(String name) {
        return load(name);
    }
}
