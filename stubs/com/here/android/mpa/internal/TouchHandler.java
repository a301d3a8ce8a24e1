package com.here.android.mpa.internal;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.here.android.mpa.mapping.MapMarker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): routes touches to marker listeners
 * while a marker is dragged after a long press.
 */
class TouchHandler {

    private MapModel mapController;
    private final List<MapMarkerListener> markerListeners = new CopyOnWriteArrayList<>();
    private MapMarker dragged;

    void setMapController(MapModel mapController) {
        this.mapController = mapController;
    }

    void addMarkerListener(MapMarkerListener listener) {
        if (listener != null && !markerListeners.contains(listener)) {
            markerListeners.add(listener);
        }
    }

    void removeMarkerListener(MapMarkerListener listener) {
        markerListeners.remove(listener);
    }

    /** Starts a drag when a marker is selected; returns whether one started. */
    boolean handleLongPress(PointF point) {
        dragged = MarkerRegistry.getSelectedMarker();
        if (dragged == null) {
            return false;
        }
        for (MapMarkerListener listener : markerListeners) {
            listener.onMarkerPressed(dragged, point);
        }
        return true;
    }

    boolean dispatchTouch(MotionEvent event) {
        if (dragged == null) {
            return false;
        }
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mapController != null) {
                    dragged.setCoordinate(mapController.getGestureHandler().screenToGeo(point.x, point.y));
                }
                for (MapMarkerListener listener : markerListeners) {
                    listener.onMarkerMoved(dragged, point);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MapMarker marker = dragged;
                dragged = null;
                for (MapMarkerListener listener : markerListeners) {
                    listener.onMarkerReleased(marker, point);
                }
                return true;
            default:
                return true;
        }
    }

    void reset() {
        dragged = null;
    }
}
