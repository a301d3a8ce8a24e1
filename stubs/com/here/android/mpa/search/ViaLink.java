package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's ViaLink (the SDK is not served): only the members the code calls.
 */
public class ViaLink extends Link {

    public ViaLink(String id, String title, String url) {
        super(id, title, url);
    }
}
