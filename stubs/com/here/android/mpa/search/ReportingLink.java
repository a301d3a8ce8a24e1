package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's ReportingLink (the SDK is not served): only the members the code calls.
 */
public class ReportingLink extends Link {

    public ReportingLink(String id, String title, String url) {
        super(id, title, url);
    }
}
