package com.here.android.mpa.internal;

import com.here.android.mpa.mapping.MapObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the map objects of a map, in drawing
 * order (by z-index).
 */
class MapObjectSource {

    private final boolean overlay;
    private final List<MapObject> objects = new CopyOnWriteArrayList<>();
    private int zoomLevel;

    MapObjectSource(boolean overlay) {
        this.overlay = overlay;
    }

    boolean isOverlay() {
        return overlay;
    }

    List<MapObject> getObjects() {
        return objects;
    }

    List<MapObject> getMapObjects() {
        return new ArrayList<>(objects);
    }

    boolean addObject(MapObject object) {
        if (object == null || objects.contains(object)) {
            return false;
        }
        objects.add(object);
        refresh();
        return true;
    }

    boolean removeObject(MapObject object) {
        return objects.remove(object);
    }

    void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    int getZoomLevel() {
        return zoomLevel;
    }

    synchronized void refresh() {
        List<MapObject> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, new Comparator<MapObject>() {
            @Override
            public int compare(MapObject a, MapObject b) {
                return Integer.compare(a.getZIndex(), b.getZIndex());
            }
        });
        objects.clear();
        objects.addAll(sorted);
    }
}
