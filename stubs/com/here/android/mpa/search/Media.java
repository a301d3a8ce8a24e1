package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's Media (the SDK is not served): only the members the code calls.
 */
public abstract class Media {

    public enum Type {
        EDITORIAL, IMAGE, RATING, REVIEW, UNKNOWN
    }

    /** No media here comes from a supplier. */
    public SupplierLink getSupplier() {
        return null;
    }

    public abstract Type getType();
}
