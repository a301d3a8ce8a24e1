package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the map model a view shows: the camera
 * and state of MapEngine2.
 */
class MapModelBase extends MapEngine2 {
}
