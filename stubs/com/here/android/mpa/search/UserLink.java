package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's UserLink (the SDK is not served): only the members the code calls.
 */
public class UserLink extends Link {

    public UserLink(String id, String title, String url) {
        super(id, title, url);
    }
}
