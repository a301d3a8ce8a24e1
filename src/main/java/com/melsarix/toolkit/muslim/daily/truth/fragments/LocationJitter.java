package com.melsarix.toolkit.muslim.daily.truth.fragments;

import android.location.Location;

import java.util.Random;

/**
 * Makes random nearby points, used to retry prayer time math where the exact spot gives no result.
 */
public class LocationJitter {

    private final Random random = new Random();


    // Returns a random point within a circle of the given radius around the location.
    public Location offsetLocation(Location location, double offsetInMeters) {

        // Picks x uniformly in [-r, r], then y within the chord sqrt(r²-x²), so the point lies
        // inside the circle. The points are not evenly spread over it; the metres are turned into
        // degrees (about 111320 m a degree of latitude, less for longitude away from the equator).
        double longitudeOffset = -1 * offsetInMeters + random.nextDouble() *
                (offsetInMeters - -1 * offsetInMeters);

        double hcomponent = Math.pow(offsetInMeters, 2) - Math.pow(longitudeOffset, 2);
        double latOffset = -1 * Math.sqrt(hcomponent) + random.nextDouble() *
                (Math.sqrt(hcomponent) - (-1 * Math.sqrt(hcomponent)));

        double latO = location.getLatitude() + latOffset / 111320.0;
        double longO = location.getLongitude() + longitudeOffset / (111320.0 * Math.cos(Math.toRadians(location.getLatitude())));

        Location randomOffsetLocation = new Location("");

        randomOffsetLocation.setLatitude(latO);
        randomOffsetLocation.setLongitude(longO);

        return randomOffsetLocation;


    }

}
