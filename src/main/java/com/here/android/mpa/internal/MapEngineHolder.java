/*
 * Keeps one process-wide engine instance; initEngine runs its init and then start while holding
 * the class lock.
 */
package com.here.android.mpa.internal;

import android.content.Context;

public class MapEngineHolder {
    private static MapEngine3 engine = new DefaultMapEngine();

    public static MapEngine3 getEngine() {
        return engine;
    }

    static synchronized void initEngine(final Context context, final boolean forceInit) {
        engine.init(context, forceInit);
        engine.start();
    }
}
