package com.here.android.mpa.internal;

/* Marker interface for listeners registered with MapSettings. */
public interface MapViewListener {
}
