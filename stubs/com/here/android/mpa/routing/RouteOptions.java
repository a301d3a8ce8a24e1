package com.here.android.mpa.routing;

/**
 * Stand-in for the HERE SDK's RouteOptions (the SDK is not served): holds the transport mode and
 * route type; the stand-in RouteManager measures the great-circle length whatever they are.
 */
public class RouteOptions {

    public enum TransportMode {
        CAR, PEDESTRIAN, PUBLIC_TRANSPORT, TRUCK, BICYCLE
    }

    public enum Type {
        FASTEST, SHORTEST, BALANCED
    }

    private TransportMode transportMode = TransportMode.CAR;
    private Type routeType = Type.FASTEST;

    public RouteOptions setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    public TransportMode getTransportMode() {
        return transportMode;
    }

    public RouteOptions setRouteType(Type routeType) {
        this.routeType = routeType;
        return this;
    }

    public Type getRouteType() {
        return routeType;
    }
}
