package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HERE SDK's Route (the SDK is not served). There is no road network here: the
 * route is the chain of waypoints and its length the sum of the great-circle lengths between them.
 */
public class Route {

    private final List<GeoCoordinate> geometry;

    public Route(List<GeoCoordinate> waypoints) {
        this.geometry = new ArrayList<>(waypoints);
    }

    /** Length in metres. */
    public int getLength() {
        double length = 0;
        for (int i = 1; i < geometry.size(); i++) {
            length += geometry.get(i - 1).distanceTo(geometry.get(i));
        }
        return (int) Math.round(length);
    }
}
