package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's DiscoveryResult (the SDK is not served): only the members the code calls.
 */
public class DiscoveryResult extends Link {

    public DiscoveryResult(String id, String title, String url) {
        super(id, title, url);
    }
}
