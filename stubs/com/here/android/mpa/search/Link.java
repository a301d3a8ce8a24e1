package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's Link (the SDK is not served): only the members the code calls.
 */
public abstract class Link {

    private final String id;
    private final String title;
    private final String url;

    protected Link(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
