package com.here.android.mpa.internal;

import android.opengl.GLSurfaceView;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the base of a GL map renderer: its
 * life-cycle hooks, the scene maths under the names the gesture code uses (the GeoProjection
 * ones), and the renderer calls the render manager makes, each handed to the renderer's own
 * method for it.
 */
abstract class MapLayer2 implements GLSurfaceView.Renderer {

    public abstract void onInit();

    public abstract void onDestroyGl();

    public abstract void onSuspend();

    @Override
    public abstract void onDrawFrame(GL10 gl);

    @Override
    public abstract void onSurfaceChanged(GL10 gl, int width, int height);

    @Override
    public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);

    static double toSceneX(GeoCoordinate coordinate) {
        return GeoProjection.toNormX(coordinate);
    }

    static double toSceneY(GeoCoordinate coordinate) {
        return GeoProjection.toNormY(coordinate);
    }

    static double clamp(double value, double min, double max) {
        return GeoProjection.clampDouble(value, min, max);
    }

    public abstract void updateViewport(MapEngine2.MapEngineState state, int worldSize,
                                        GeoCoordinate topLeft, GeoCoordinate bottomRight, GeoBoundingBox visible);

    abstract boolean hasZoomChanged();

    abstract boolean isCurrentZoomReady();

    public abstract void releaseGlObjects();

    public abstract void setMapObjectManager(MapObjectSource source);

    public abstract void queueRelease(List<MapItem> items);

    public abstract void setTiles(ArrayList<ImageRequest> tiles);

    public abstract void requestRedraw();

    void updateState(MapEngine2.MapEngineState state, int worldSize, GeoCoordinate topLeft,
                     GeoCoordinate bottomRight, GeoBoundingBox visible) {
        updateViewport(state, worldSize, topLeft, bottomRight, visible);
    }

    /** A full tile update is needed when the zoom changed in the last frame. */
    boolean needsFullUpdate() {
        return hasZoomChanged();
    }

    boolean hasValidFrame() {
        return isCurrentZoomReady();
    }

    void release() {
        releaseGlObjects();
    }

    void setObjectSource(MapObjectSource source) {
        setMapObjectManager(source);
    }

    void setMapItems(List<MapItem> items) {
        queueRelease(items);
    }

    void setVisibleObjects(ArrayList<ImageRequest> tiles) {
        setTiles(tiles);
    }

    void enqueueImageRequest(ImageRequest request) {
        requestRedraw();
    }

    void invalidateObjects() {
        requestRedraw();
    }
}
