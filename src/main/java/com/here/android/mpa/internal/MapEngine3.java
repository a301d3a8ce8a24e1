/*
 * Declares the calls a map engine offers: reset, initialisation with an Android context,
 * registration of route and map listeners, transport mode for a route, logging, per-class
 * enabling, start, tracking of request and geocode outcomes, map scheme changes, and visibility
 * tied to a MapEngine2.
 */
package com.here.android.mpa.internal;

import android.content.Context;

import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;

public interface MapEngine3 {
    void reset();

    void init(Context cxt, boolean d);

    void setRouteListener(MediaConstants.RouteListener rl, boolean init1, boolean init2);

    void setMapListener(MapListener ml, boolean init1, boolean init2);

    void setTransportMode(RouteOptions.TransportMode mode, Route r);

    void log(String msg);

    void log(String type, String msg);

    void setEnabled(boolean enabled, String className);

    void start();

    void trackRequest(MediaConstants.MediaPageType type, boolean failed, boolean cached);

    void trackGeocode(GeocodeTask.GeocodeMode mode, boolean failed, boolean found);

    void onSchemeChanged(String oldScheme, String newScheme);

    void updateScheme(String scheme);

    void setVisible(boolean visible, MapEngine2 map);
}
