package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's ReviewMedia (the SDK is not served): only the members the code calls.
 */
public class ReviewMedia extends Media {

    @Override
    public Type getType() {
        return Type.REVIEW;
    }
}
