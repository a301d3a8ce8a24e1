package com.here.android.mpa.internal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): records the public classes the
 * internal models wrap, and runs work on a background thread.
 */
final class ClassRegistry {

    private static final Set<Class<?>> REGISTERED = Collections.synchronizedSet(new HashSet<Class<?>>());

    private ClassRegistry() {
    }

    static void register(Class<?> type) {
        REGISTERED.add(type);
    }

    static boolean isRegistered(Class<?> type) {
        return REGISTERED.contains(type);
    }

    static void execute(Runnable runnable) {
        new Thread(runnable, "ClassRegistry").start();
    }
}
