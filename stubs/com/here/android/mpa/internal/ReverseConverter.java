package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): turns an internal model back
 * into the public SDK object.
 */
public interface ReverseConverter<P, W> {
    P convert(W wrapper);
}
