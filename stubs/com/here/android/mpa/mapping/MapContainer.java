package com.here.android.mpa.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HERE SDK's MapContainer (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public class MapContainer extends MapObject {

    private final List<MapObject> objects = new ArrayList<>();

    public boolean addMapObject(MapObject object) {
        return objects.add(object);
    }

    public boolean removeMapObject(MapObject object) {
        return objects.remove(object);
    }

    public List<MapObject> getAllMapObjects() {
        return new ArrayList<>(objects);
    }
}
