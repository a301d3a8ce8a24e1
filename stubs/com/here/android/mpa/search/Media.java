package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's Media (the SDK is not served): only the members the code calls.
 */
public abstract class Media {

    public enum Type {
        EDITORIAL, IMAGE, RATING, REVIEW, UNKNOWN
    }

    private SupplierLink supplier;

    public SupplierLink getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierLink supplier) {
        this.supplier = supplier;
    }

    public abstract Type getType();
}
