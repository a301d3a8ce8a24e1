package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's DiscoveryLink (the SDK is not served): only the members the code calls.
 */
public class DiscoveryLink extends DiscoveryResult {

    public DiscoveryLink(String id, String title, String url) {
        super(id, title, url);
    }
}
