package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's PlaceLink (the SDK is not served): only the members the code calls.
 */
public class PlaceLink extends DiscoveryResult {

    public PlaceLink(String id, String title, String url) {
        super(id, title, url);
    }
}
