package com.here.android.mpa.internal;

/**
 * Base class that forbids cloning.
 */
public class BaseCache {
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Subclasses cannot be cloned even if they implement Cloneable.
        throw new CloneNotSupportedException();
    }
}
