package com.here.android.mpa.internal;

import android.content.Context;
import android.util.Log;

import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the HERE SDK's internal engine hook (the SDK is not served; the native engine is
 * not rebuilt): keeps the context, listeners, transport mode and scheme, counts the tracked
 * requests, and logs.
 */
class DefaultMapEngine implements MapEngine3 {

    private static final String TAG = "DefaultMapEngine";

    private Context context;
    private boolean started;
    private MediaConstants.RouteListener routeListener;
    private MapListener mapListener;
    private RouteOptions.TransportMode transportMode;
    private String scheme;
    private final Map<MediaConstants.MediaPageType, Integer> requests =
            new EnumMap<>(MediaConstants.MediaPageType.class);
    private int geocodeFailures;
    private int geocodeHits;

    @Override
    public synchronized void reset() {
        started = false;
        requests.clear();
        geocodeFailures = 0;
        geocodeHits = 0;
    }

    @Override
    public synchronized void init(Context cxt, boolean d) {
        if (context == null || d) {
            context = cxt.getApplicationContext();
        }
    }

    @Override
    public void setRouteListener(MediaConstants.RouteListener rl, boolean init1, boolean init2) {
        routeListener = rl;
    }

    @Override
    public void setMapListener(MapListener ml, boolean init1, boolean init2) {
        mapListener = ml;
    }

    @Override
    public void setTransportMode(RouteOptions.TransportMode mode, Route r) {
        transportMode = mode;
        if (routeListener != null && r != null) {
            routeListener.onRouteChanged(r);
        }
    }

    @Override
    public void log(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void log(String type, String msg) {
        Log.i(type, msg);
    }

    @Override
    public void setEnabled(boolean enabled, String className) {
        Log.i(TAG, className + (enabled ? " enabled" : " disabled"));
    }

    @Override
    public synchronized void start() {
        started = true;
    }

    @Override
    public synchronized void trackRequest(MediaConstants.MediaPageType type, boolean failed, boolean cached) {
        Integer count = requests.get(type);
        requests.put(type, count == null ? 1 : count + 1);
    }

    @Override
    public synchronized void trackGeocode(GeocodeTask.GeocodeMode mode, boolean failed, boolean found) {
        if (failed) {
            geocodeFailures++;
        } else if (found) {
            geocodeHits++;
        }
    }

    @Override
    public void onSchemeChanged(String oldScheme, String newScheme) {
        scheme = newScheme;
    }

    @Override
    public void updateScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public void setVisible(boolean visible, MapEngine2 map) {
        log("map " + System.identityHashCode(map) + (visible ? " shown" : " hidden"));
    }
}
