package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's SupplierLink (the SDK is not served): only the members the code calls.
 */
public class SupplierLink extends Link {

    public SupplierLink(String id, String title, String url) {
        super(id, title, url);
    }
}
