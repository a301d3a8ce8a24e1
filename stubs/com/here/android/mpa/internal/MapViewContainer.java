package com.here.android.mpa.internal;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the ViewGroup a map view is built on:
 * context, settings, the zoom-pending flag, and the display and camera accessors the renderer,
 * the info bubble and the object helpers use, answered from the view and its map model.
 */
abstract class MapViewContainer extends ViewGroup {

    protected final Context context;
    protected MapSettings mapSettings;
    protected Settings2 settings;
    volatile boolean zoomPending;

    MapViewContainer(Context context) {
        super(context);
        this.context = context;
    }

    public abstract MapModel getMapController();

    public abstract void addListener(MapListener listener);

    abstract void refreshRenderer();

    abstract void refreshOverlays();

    MapModel getMapEngine() {
        return getMapController();
    }

    MapModel getEngine() {
        return getMapController();
    }

    MapModel getCamera() {
        return getMapController();
    }

    void setSceneCallback(MapListener.SceneListener callback) {
        addListener(callback);
    }

    void addSceneListener(MapListener listener) {
        addListener(listener);
    }

    Rect getDisplaySize() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    Rect getVisibleBounds() {
        Rect rect = new Rect();
        if (!getLocalVisibleRect(rect)) {
            rect.setEmpty();
        }
        return rect;
    }

    Rect getViewportBounds() {
        return new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
    }

    double getMinZoomLevel() {
        return getMapController().getMinZoom();
    }

    double getMaxZoomLevel() {
        return getMapController().getMaxZoom();
    }

    void requestSort() {
        refreshOverlays();
    }

    void requestRender() {
        refreshRenderer();
    }
}
