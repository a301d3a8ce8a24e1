package com.here.android.mpa.internal;

import com.here.android.mpa.search.GeocodeResult;

import java.util.List;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): a geocode request whose result
 * is a list of GeocodeResult.
 */
class ResultGeocodeTask extends NetworkRequest2<List<GeocodeResult>> {

    ResultGeocodeTask(MediaConstants.MediaPageType pageType) {
        super(pageType);
    }
}
