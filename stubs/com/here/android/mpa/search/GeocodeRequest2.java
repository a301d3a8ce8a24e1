package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's GeocodeRequest2 (the SDK is not served): only the members the code calls.
 */
public class GeocodeRequest2 {
}
