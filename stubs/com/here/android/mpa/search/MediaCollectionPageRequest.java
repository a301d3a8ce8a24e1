package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's MediaCollectionPageRequest (the SDK is not served): only the members the code calls.
 */
public class MediaCollectionPageRequest<T> {

    private final String url;
    private final Media.Type type;

    public MediaCollectionPageRequest(String url, Media.Type type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public Media.Type getType() {
        return type;
    }
}
