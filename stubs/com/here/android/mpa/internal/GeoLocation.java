package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.search.Location;

import java.util.Arrays;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): Gson model of a location
 * (position as [lat, lng]), turned into the public Location.
 */
class GeoLocation {

    @SerializedName("position")
    private double[] position;

    static Location unwrap(GeoLocation location) {
        if (location == null || location.position == null || location.position.length < 2) {
            return null;
        }
        return new Location(new GeoCoordinate(location.position[0], location.position[1]));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GeoLocation && Arrays.equals(position, ((GeoLocation) obj).position);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(position);
    }
}
