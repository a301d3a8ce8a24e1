package com.here.android.mpa.routing;

/**
 * Stand-in for the HERE SDK's RouteResult (the SDK is not served): one calculated route.
 */
public class RouteResult {

    private final Route route;

    public RouteResult(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
