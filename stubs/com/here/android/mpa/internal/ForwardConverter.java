package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): turns a public SDK object into
 * the internal model that wraps it.
 */
public interface ForwardConverter<P, W> {
    W convert(P publicObject);
}
