package com.here.android.mpa.internal;

import com.here.android.mpa.search.Location;

import java.util.List;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): a geocode request whose result
 * is a list of Location.
 */
class LocationGeocodeTask extends NetworkRequest2<List<Location>> {

    LocationGeocodeTask(MediaConstants.MediaPageType pageType) {
        super(pageType);
    }
}
