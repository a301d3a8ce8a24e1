package com.here.android.mpa.routing;

/**
 * Stand-in for the HERE SDK's RouteOptions (the SDK is not served): the stand-in RouteManager
 * measures the great-circle length whatever the transport mode and route type, so they are not kept.
 */
public class RouteOptions {

    public enum TransportMode {
        CAR, PEDESTRIAN, PUBLIC_TRANSPORT, TRUCK, BICYCLE
    }

    public enum Type {
        FASTEST, SHORTEST, BALANCED
    }

    public RouteOptions setTransportMode(TransportMode transportMode) {
        return this;
    }

    public RouteOptions setRouteType(Type routeType) {
        return this;
    }
}
