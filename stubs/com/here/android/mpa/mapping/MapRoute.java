package com.here.android.mpa.mapping;

/**
 * Stand-in for the HERE SDK's MapRoute (the SDK is not served; the renderer is not rebuilt): the code
 * only tests map objects for this type.
 */
public class MapRoute extends MapObject {
}
