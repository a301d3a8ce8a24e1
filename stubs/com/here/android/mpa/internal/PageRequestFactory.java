package com.here.android.mpa.internal;

import com.here.android.mpa.search.DiscoveryRequest;
import com.here.android.mpa.search.Media;
import com.here.android.mpa.search.MediaCollectionPageRequest;

import java.util.Map;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): builds the request for the next or
 * previous page of a paged answer from its link; no link gives no request.
 */
final class PageRequestFactory {

    private static final PageRequestFactory INSTANCE = new PageRequestFactory();

    static PageRequestFactory getInstance() {
        return INSTANCE;
    }

    DiscoveryRequest createRequest(String url, Map<String, String> params) {
        return url != null ? new DiscoveryRequest(url, params) : null;
    }

    MediaCollectionPageRequest<?> createRequest(String url, Media.Type type) {
        return url != null ? new MediaCollectionPageRequest<Object>(url, type) : null;
    }
}
