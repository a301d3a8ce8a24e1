package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's Ratings (the SDK is not served): only the members the code calls.
 */
public class Ratings {
}
