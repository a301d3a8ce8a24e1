package com.here.android.mpa.internal;

import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the events a MapController reports to
 * its listeners. Every event has an empty default, so a listener overrides only those it needs;
 * SceneListener adds the renderer's scene events.
 */
interface MapListener {

    default void onMapMoved(MapController controller, Map.Animation animation, boolean animated) {
    }

    default void onMapHidden(MapController controller, boolean byRotation) {
    }

    default void onMapAttached(MapController controller) {
    }

    default void onMapShown(MapController controller) {
    }

    default void onMapObjectAdded(MapController controller, MapObject object) {
    }

    default void onMapObjectRemoved(MapController controller, MapObject object) {
    }

    default void onMapEvent(MapController controller, MapEvent event) {
    }

    interface SceneListener extends MapListener {

        default void onPause(MapController controller) {
        }

        default void onResume(MapController controller) {
        }

        default void onSceneUpdated(MapController controller) {
        }

        default void onTransformChanged(MapController controller, Map.Animation animation, boolean animated) {
        }

        default void onObjectChanged(MapController controller, MapObject object) {
        }

        default void onSceneChanged(MapController controller) {
        }

        @Override
        default void onMapMoved(MapController controller, Map.Animation animation, boolean animated) {
            onTransformChanged(controller, animation, animated);
        }

        @Override
        default void onMapObjectAdded(MapController controller, MapObject object) {
            onObjectChanged(controller, object);
        }

        @Override
        default void onMapObjectRemoved(MapController controller, MapObject object) {
            onObjectChanged(controller, object);
        }

        @Override
        default void onMapEvent(MapController controller, MapEvent event) {
            onSceneChanged(controller);
        }
    }
}
