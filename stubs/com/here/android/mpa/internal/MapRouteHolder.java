package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): an object helper that stands for a
 * route.
 */
interface MapRouteHolder {
    MapRouteWrapper getRouteWrapper();
}
