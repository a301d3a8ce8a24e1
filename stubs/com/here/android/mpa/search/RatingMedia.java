package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's RatingMedia (the SDK is not served): only the members the code calls.
 */
public class RatingMedia extends Media {

    private final int count;
    private final double average;

    public RatingMedia(int count, double average) {
        this.count = count;
        this.average = average;
    }

    public int getCount() {
        return count;
    }

    public double getAverage() {
        return average;
    }

    @Override
    public Type getType() {
        return Type.RATING;
    }
}
