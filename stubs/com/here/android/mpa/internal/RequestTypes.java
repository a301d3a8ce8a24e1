package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the request kinds under the
 * name MediaCollectionPageTask uses (RequestTypes.MediaPageType is MediaConstants.MediaPageType).
 */
interface RequestTypes extends MediaConstants {
}
