package com.here.android.mpa.internal;

import com.here.android.mpa.mapping.MapMarker;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the marker picked by the last long
 * press.
 */
final class MarkerRegistry {

    private static volatile MapMarker selectedMarker;

    private MarkerRegistry() {
    }

    static MapMarker getSelectedMarker() {
        return selectedMarker;
    }

    static void setSelectedMarker(MapMarker marker) {
        selectedMarker = marker;
    }
}
