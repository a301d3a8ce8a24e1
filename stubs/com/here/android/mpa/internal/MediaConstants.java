package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the kinds of search request and
 * the route listener hook of the engine.
 */
interface MediaConstants {

    enum MediaPageType {
        UNKNOWN, DISCOVER, GEOCODE, PLACE, PLACES_LOOKUP,
        MEDIA_EDITORIAL_COLLECTION_PAGE, MEDIA_IMAGE_COLLECTION_PAGE,
        MEDIA_RATING_COLLECTION_PAGE, MEDIA_REVIEW_COLLECTION_PAGE
    }

    interface RouteListener {
        void onRouteChanged(com.here.android.mpa.routing.Route route);
    }
}
