package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HERE SDK's RoutePlan (the SDK is not served): the waypoints (the options do not
 * change the stand-in RouteManager's answer, so they are not kept).
 */
public class RoutePlan {

    private final List<GeoCoordinate> waypoints = new ArrayList<>();

    public RoutePlan addWaypoint(GeoCoordinate waypoint) {
        waypoints.add(waypoint);
        return this;
    }

    public int getWaypointCount() {
        return waypoints.size();
    }

    public GeoCoordinate getWaypoint(int index) {
        return waypoints.get(index);
    }

    /**
     * The options are dropped here, unlike the HERE SDK, where they shape the calculated route.
     */
    public RoutePlan setRouteOptions(RouteOptions routeOptions) {
        return this;
    }
}
