package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the HERE SDK's RouteManager (the SDK is not served). Routing here gives the
 * great-circle length between the waypoints (there is no road network); as with the SDK, the
 * listener is called on the main thread.
 */
public class RouteManager {

    public enum Error {
        NONE, UNKNOWN, INVALID_PARAMETERS, GRAPH_DISCONNECTED, OPERATION_NOT_ALLOWED
    }

    public interface Listener {
        void onProgress(int percentage);

        void onCalculateRouteFinished(Error error, List<RouteResult> results);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Error calculateRoute(RoutePlan plan, final Listener listener) {
        if (plan == null || plan.getWaypointCount() < 2 || listener == null) {
            return Error.INVALID_PARAMETERS;
        }
        // Only waypoints are read from the plan; its route options are ignored, unlike the SDK,
        // which routes by them.
        final List<GeoCoordinate> points = new ArrayList<>();
        for (int i = 0; i < plan.getWaypointCount(); i++) {
            points.add(plan.getWaypoint(i));
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (GeoCoordinate point : points) {
                    if (!point.isValid()) {
                        listener.onCalculateRouteFinished(Error.INVALID_PARAMETERS,
                                Collections.<RouteResult>emptyList());
                        return;
                    }
                }
                listener.onProgress(100);
                List<RouteResult> results = new ArrayList<>();
                results.add(new RouteResult(new Route(points)));
                listener.onCalculateRouteFinished(Error.NONE, results);
            }
        });
        return Error.NONE;
    }
}
