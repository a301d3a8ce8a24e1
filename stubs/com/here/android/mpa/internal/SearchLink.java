package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the public form of a search redirect.
 */
class SearchLink {

    private final String href;
    private final String title;

    SearchLink(String href, String title) {
        this.href = href;
        this.title = title;
    }

    String getHref() {
        return href;
    }

    String getTitle() {
        return title;
    }
}
