package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's PlaceRequest (the SDK is not served): only the members the code calls.
 */
public class PlaceRequest {
}
