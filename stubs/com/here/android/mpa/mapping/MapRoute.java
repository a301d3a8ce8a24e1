package com.here.android.mpa.mapping;

import com.here.android.mpa.routing.Route;

/**
 * Stand-in for the HERE SDK's MapRoute (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public class MapRoute extends MapObject {

    private Route route;

    public MapRoute() {
    }

    public MapRoute(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }

    public MapRoute setRoute(Route route) {
        this.route = route;
        return this;
    }
}
