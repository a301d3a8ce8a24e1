package com.here.android.mpa.internal;

import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the engine-side form of a MapRoute:
 * the map objects it is drawn with (here the route object itself).
 */
class MapRouteWrapper {

    private final MapRoute route;

    private MapRouteWrapper(MapRoute route) {
        this.route = route;
    }

    static MapRouteWrapper fromRoute(MapRoute route) {
        return new MapRouteWrapper(route);
    }

    static MapRoute toRoute(MapRouteWrapper wrapper) {
        return wrapper != null ? wrapper.route : null;
    }

    List<MapObject> getMapObjects() {
        List<MapObject> result = new ArrayList<>();
        if (route != null) {
            result.add(route);
        }
        return result;
    }
}
