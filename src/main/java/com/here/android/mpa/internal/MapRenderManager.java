/*
 * Keeps a set of tile layers and a GL map surface in step with a map engine's state. The renderer
 * listener drives each frame: it runs queued pre-draw tasks, then updateRender copies the engine
 * state, passes the viewport to each layer, requests tiles spiralling out from the view centre,
 * and hands ready image requests to the renderer. After a frame it syncs layer zoom, notifies
 * render listeners and runs post-draw tasks. mapState, currentZoom and needsUpdate are shared
 * between those callbacks, the layer listener and the scene listener. updateRender does nothing
 * until setScene has supplied a scene whose engine is non-null.
 */
package com.here.android.mpa.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.OnMapRenderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapRenderManager {

    MapObjectSource objectSource;
    MapController currentScene;
    MapEngine2 mapEngine;
    MapEngine2.MapEngineState mapState;
    Context context;
    private String mapId;
    /**
     * Holds the engine's scaled tile size, not the integer zoom; written by updateRender and by
     * the scene listener's onTransformChanged.
     */
    private volatile int currentZoom;
    private int lastTileX;
    private int lastTileY;
    /**
     * Set by layers through layerListener or by updateViewport results; consumed and cleared by
     * pushVisibleObjects.
     */
    private boolean needsUpdate = false;
    /**
     * True while updateTiles has forced every layer to 256-pixel tiles at zoom 20 or above;
     * tileSize keeps the configured size so it can be restored.
     */
    private boolean clampedToMaxZoom = false;
    private CopyOnWriteArrayList<MapLayer> layers = new CopyOnWriteArrayList<MapLayer>();
    private MapLayer.MapLayerListener layerListener = new MapLayer.MapLayerListener() {

        @Override
        public void onImageRequest(ImageRequest r) {
            renderer.enqueueImageRequest(r);
        }

        @Override
        public void onRenderRequested() {
            if (mapView != null)
                mapView.requestRender();
        }

        @Override
        public void onUpdateNeeded(boolean b) {
            // Assigns rather than ORs, so a layer reporting false clears an update another source
            // had flagged.
            needsUpdate = b;
        }
    };
    private int tileSize;
    private CopyOnWriteArrayList<Runnable> postDrawTasks = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Runnable> preDrawTasks = new CopyOnWriteArrayList<>();
    /**
     * Callbacks from the renderer that drive the per-frame cycle and the surface lifecycle.
     */
    private GeoMath.GlRendererListener rendererListener = new GeoMath.GlRendererListener() {
        @Override
        public void onReleased() {
            // Pre-draw tasks run first so queued work, such as visibility changes, applies before
            // updateRender copies the engine state and listeners get onPreDraw.
            runPreDrawTasks();
            updateRender();
            // The iterator works on a snapshot, so a listener removed during the loop does not
            // disturb it.
            for (OnMapRenderListener listener : renderListeners) {
                listener.onPreDraw();
            }
        }

        @Override
        public void onFrameTimed(final boolean state, long frameTime) {
            // Layer zoom is synced from the mapState copied in the preceding updateRender.
            updateZoom();
            for (OnMapRenderListener listener : renderListeners) {
                listener.onPostDraw(state, frameTime);
            }
            runPostDrawTasks();
        }

        @Override
        public void onSurfaceSize(int width, int height) {
            for (OnMapRenderListener listener : renderListeners) {
                listener.onSizeChanged(width, height);
            }
            for (MapLayer m : layers) {
                m.setViewSize(width, height);
            }
        }

        @Override
        public void onSuspended() {
            for (OnMapRenderListener listener : renderListeners) {
                listener.onGraphicsDetached();
            }
            // Listeners are told the graphics are detached before any buffers or layers are
            // released.
            releaseResources();
        }

        @Override
        public void onCleared() {
            for (OnMapRenderListener listener : renderListeners) {
                listener.onRenderBufferCreated();
            }
        }

        @Override
        public void onResumed() {
            for (MapLayer ml : layers) {
                ml.restore();
            }
        }

        @Override
        public void requestRender() {
            mapView.requestRender();
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {
            for (MapLayer layer : layers) {
                layer.setVisible(visible);
            }
        }
    };
    private MapListener sceneListener = new MapListener.SceneListener() {
        @Override
        public void onSceneUpdated(MapController p0) {
            mapView.requestRender();
        }

        @Override
        public void onTransformChanged(MapController p0, Map.Animation p1, boolean p2) {
            // The new value is adopted only while the scene flags a pending zoom, and the flag is
            // cleared so later transforms leave currentZoom alone until updateRender reads it
            // again.
            int newZoom = mapEngine.getScaledTileSize();
            if (newZoom != currentZoom) {
                if (currentScene != null && currentScene.zoomPending == true) {
                    currentZoom = newZoom;
                    currentScene.zoomPending = false;
                }
            }
            mapView.requestRender();
        }

        @Override
        public void onObjectChanged(MapController p0, MapObject p1) {
            onObjectsChanged();
        }

        @Override
        public void onSceneChanged(MapController p0) {
            mapView.requestRender();
        }
    };
    private CopyOnWriteArrayList<OnMapRenderListener> renderListeners = new CopyOnWriteArrayList<OnMapRenderListener>();
    private Settings2 settings = Settings2.getInstance();
    private boolean started;
    private GeoMath renderer;
    // Map view
    private MapSurfaceView mapView;
    private long frameTime;
    static long startTime = System.currentTimeMillis();
    static final Runtime runtime = Runtime.getRuntime();

    @SuppressLint("NewApi")
    public MapRenderManager(android.content.Context context, int tileSize, Integer opacity) {
        this.context = context.getApplicationContext();
        this.tileSize = tileSize;
        // The base layer created here is always index 0, named "0", and getVisibleObjects reads it
        // as the reference layer.
        LayerConfig lc = new LayerConfig("", null, -1);
        lc.setTileSize(tileSize);
        lc.setOpacity(opacity);
        addLayer(lc);

        currentZoom = 1 << 17;

        renderer = new GeoMath(context, rendererListener);
        mapView = new MapSurfaceView(context);
        mapView.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.setRenderer(renderer);
        // ARGB value for opaque white.
        renderer.setClearColor(0xFFFFFFFF);
        frameTime = 0;
        lastTileX = 0;
        lastTileY = 0;
        // Queued as a pre-draw task, so it takes effect on the first frame and only if mapEngine
        // is set by then.
        notifyVisibility(true);
    }

    private void updateTiles(int newZoom) {
        if (mapState == null)
            return;
        final GeoBoundingBox gbb = mapState.getVisibleBounds();
        if (gbb == null) {
            // No viewable region available yet
            Log.wtf("WTF", "NULL Viewable Region.");
            return;
        }

        // Example: configured tileSize 512 and zoom 20 switch all layers to 256; dropping back to
        // zoom 19 restores 512 from the untouched tileSize field.
        if (newZoom >= 20 && tileSize > 256 && !clampedToMaxZoom) {
            clampedToMaxZoom = true;
            setTileSize(256);
        } else if (newZoom < 20 && clampedToMaxZoom) {
            clampedToMaxZoom = false;
            setTileSize(tileSize);
        }

        // Tiles per axis at this zoom; zoom 3 gives 8, so valid indices are 0 to 7.
        int tpre = (int) Math.pow(2.0, newZoom);

        // Normalized projection coordinates scaled by tpre give tile indices; the top-left corner
        // gives the minimum indices.
        int minX = (int) (tpre * GeoProjection.toNormX(gbb.getTopLeft()));
        int minY = (int) (tpre * GeoProjection.toNormY(gbb.getTopLeft()));
        // A bottom-right longitude of exactly -180 is taken as the far right edge, giving tpre,
        // which the clamp below turns into tpre - 1.
        int maxX = (int) (gbb.getBottomRight().getLongitude() == -180.0 ?
                tpre : (tpre * GeoProjection.toNormX(gbb.getBottomRight())));
        int maxY = (int) (tpre * GeoProjection.toNormY(gbb.getBottomRight()));

        final int cx = (int) (tpre * GeoProjection.toNormX(gbb.getCenter()));
        final int cy = (int) (tpre * GeoProjection.toNormY(gbb.getCenter()));

        minX = Math.max(0, minX);
        minY = Math.max(0, minY);
        maxX = Math.min((int) tpre - 1, maxX);
        maxY = Math.min((int) tpre - 1, maxY);

        // Fetch the center tile first
        updateTile(cx, cy, newZoom);

        // Number of rings needed to reach the max edges from the centre; e.g. cx=3, cy=3, maxX=5,
        // maxY=4 gives max(3, 2) = 3.
        int maxDistance = Math.max(maxX - cx + 1, maxY - cy + 1);


        // Each ring walks the top row left to right, the right column downward, the bottom row
        // right to left and the left column upward. A side is walked while its row or column lies
        // within one tile of the bounds, and each cell is still filtered against the clamped
        // range.
        for (int dist = 1; dist <= maxDistance; dist++) {
            // Fetch all the neighbors
            if (cy - dist >= minY - 1) {
                for (int i = -dist; i <= dist; i++) {
                    if (cx + i >= minX && cx + i <= maxX) {
                        updateTile(cx + i, cy - dist, newZoom);
                    }
                }
            }
            if (cx + dist <= maxX + 1) {
                for (int i = -dist + 1; i <= dist; i++) {
                    if (cy + i >= minY && cy + i <= maxY) {
                        updateTile(cx + dist, cy + i, newZoom);
                    }
                }
            }
            if (cy + dist <= maxY + 1) {
                for (int i = dist - 1; i >= -dist; i--) {
                    if (cx + i >= minX && cx + i <= maxX) {
                        updateTile(cx + i, cy + dist, newZoom);
                    }
                }
            }
            if (cx - dist >= minX - 1) {
                for (int i = dist - 1; i >= -dist; i--) {
                    if (cy + i >= minY && cy + i <= maxY) {
                        updateTile(cx - dist, cy + i, newZoom);
                    }
                }
            }
        }
    }

    /**
     * Every layer is asked for the same x, y, z tile.
     */
    private void updateTile(int x, int y, int z) {
        for (MapLayer layer : layers) {
            layer.requestTile(x, y, z);
        }
    }

    private void notifyVisibility(final boolean visible) {
        addPreDrawTask(new Runnable() {
            @Override
            public void run() {
                if (mapEngine == null)
                    return;
                // Visibility is changed only while the engine's map cache is not active.
                if (!mapEngine.getMapCache().isActive()) {
                    MapEngineHolder.getEngine().setVisible(visible, mapEngine);
                }
            }
        });
    }

    /**
     * Changes the layer configs only, not the tileSize field, so the configured size can be
     * restored later.
     */
    private void setTileSize(int size) {
        for (MapLayer mapLayer : layers) {
            mapLayer.getConfig().setTileSize(size);
        }
    }

    private void runPreDrawTasks() {
        // The size is taken before the loop and the list cleared after, so each queued task runs
        // once; addPreDrawTask from another thread waits on this lock until the batch finishes.
        synchronized (preDrawTasks) {
            int mx = preDrawTasks.size();
            for (int i = 0; i < mx; i++) {
                Runnable r = preDrawTasks.get(i);
                r.run();
            }
            preDrawTasks.clear();
        }
    }

    private void runPostDrawTasks() {
        // Same run-once-then-clear pattern as runPreDrawTasks.
        synchronized (postDrawTasks) {
            int mx = postDrawTasks.size();
            for (int i = 0; i < mx; i++) {
                Runnable r = postDrawTasks.get(i);
                r.run();
            }
            postDrawTasks.clear();
        }
    }

    private void updateRender() {
        if (currentScene == null) {
            return;
        }

        // Shares the lock with updateZoom and refreshLayers, so layer zoom, viewport and refresh
        // changes do not interleave.
        synchronized (this) {
            mapState = mapEngine.copyState();
            currentZoom = mapState.getScaledTileSize();

            GeoBoundingBox gbb = mapState.getVisibleBounds();
            renderer.updateState(mapState, currentZoom, gbb.getTopLeft(), gbb.getBottomRight(), mapState.getVisibleBounds());

            for (MapLayer layer : layers) {
                // The call sits left of the OR, so every layer gets updateViewport even once
                // needsUpdate is true; layers are told to update fully when the renderer needs a
                // full update or has no valid frame.
                needsUpdate = layer.updateViewport((int) mapState.getZoom(), mapState.getVisibleBounds(),
                        renderer.needsFullUpdate() || !renderer.hasValidFrame()) || needsUpdate;
            }

            // Tile requests are issued while holding the engine's lock.
            synchronized (mapEngine) {
                updateTiles((int) mapState.getZoom());
            }

            // Sends visible objects to the renderer only if some layer flagged an update.
            pushVisibleObjects();
        }
    }

    /**
     * Requires setObjectSource to have been called, since the object source is iterated. Image
     * requests, cache buffers and layers are freed first; tiles are then requested at each
     * object's zoom level before the renderer is released, and the map cache is restarted with a
     * hide task queued for the next frame.
     */
    private void releaseResources() {
        ImageRequest.releaseAll();
        RenderCache.releaseBuffers();
        for (final MapLayer layer : layers) {
            layer.release();
        }
        for (MapObject obj : objectSource.getObjects()) {
            updateTiles(MapObjectHelper.getImpl(obj).getZoomLevel());
        }
        renderer.release();

        if (mapEngine != null) {
            mapEngine.getMapCache().restart();
            notifyVisibility(false);
        }
    }

    public View getView() {
        return mapView;
    }

    public void setObjectSource(final MapObjectSource objectSource) {
        // The renderer receives the source before the field is updated.
        renderer.setObjectSource(objectSource);
        this.objectSource = objectSource;
    }

    public void setScene(final MapController scene) {
        // Passing null or the current scene only triggers a render. A scene without an engine is
        // ignored.
        if (scene != null && scene != currentScene) {
            MapEngine2 engine = scene.getMapEngine();
            if (engine != null) {
                mapEngine = engine;
                currentScene = scene;
                // The new scene reports state to the renderer and scene changes to this manager.
                currentScene.setSceneCallback(renderer.stateListener);
                currentScene.addSceneListener(sceneListener);
            }
        }
        requestRender();
    }

    public void addRenderListener(OnMapRenderListener listener) {
        // addIfAbsent keeps a listener from being registered twice.
        renderListeners.addIfAbsent(listener);
    }

    public void addPreDrawTask(Runnable r) {
        synchronized (preDrawTasks) {
            preDrawTasks.add(r);
        }
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public void setMapItems(List<MapItem> mapItems) {
        renderer.setMapItems(mapItems);
    }

    public boolean addLayer(LayerConfig lc) {
        boolean canAdd = true;
        for (MapLayer m : layers) {
            // Configs are compared by identity, so an equal but distinct config object is added as
            // a new layer.
            if (lc == m.getConfig()) {
                canAdd = false;
                break;
            }
        }
        if (canAdd) {
            MapLayer ml = new MapLayer(context, lc, layerListener);
            boolean ret = layers.add(ml);
            if (ret) {
                // Named by its index at insertion, e.g. the second layer becomes "1".
                ml.setName(Integer.toString(layers.size() - 1));
            }
            return ret;
        }
        return false;
    }

    public void start() {
        started = true;
        // Runs updateRender at once on the calling thread rather than waiting for a frame.
        updateRender();
    }

    public void removeRenderListener(OnMapRenderListener listener) {
        renderListeners.remove(listener);
    }

    public boolean removeLayer(LayerConfig lc) {
        MapLayer f = null;
        // Without a break the last layer holding this config is the one removed.
        for (MapLayer m : layers) {
            if (lc == m.getConfig()) {
                f = m;
            }
        }
        if (f != null) {
            // The layer is released before removal, then start re-runs updateRender so tiles and
            // viewport reflect the remaining layers.
            f.release();
            boolean ret = layers.remove(f);
            start();
            mapView.requestRender();
            return ret;
        }
        return false;
    }

    public synchronized void updateZoom() {
        if (mapState == null)
            return;
        for (MapLayer layer : layers) {
            // mapState is set by updateRender once a scene is present.
            layer.setZoomLevel((int) mapState.getZoom());
        }
    }

    public void requestRender() {
        mapView.requestRender();
    }

    public ArrayList<ImageRequest> getVisibleObjects() {
        // Throws if no layer is left, since layer 0 is read; capacity is layer 0's request count
        // times the layer count.
        ArrayList<ImageRequest> iraList = new ArrayList<>(layers.get(0).getImageRequests().size() * layers.size());
        HashMap<Long, ImageRequest> dst = layers.get(0).getImageRequests();
        for (java.util.Map.Entry<Long, ImageRequest> ir : dst.entrySet()) {
            iraList.add(ir.getValue());
        }
        for (int i = 1; i < layers.size(); i++) {
            MapLayer ml = layers.get(i);
            HashMap<Long, ImageRequest> t = ml.getImageRequests();
            for (java.util.Map.Entry<Long, ImageRequest> ir : t.entrySet()) {
                // Other layers contribute only tiles whose key also exists in layer 0 and that are
                // ready, whereas layer 0's requests are all included.
                if (dst.get(ir.getKey()) == null) {
                    continue;
                }
                ImageRequest im = ir.getValue();
                if (im.isReady()) {
                    iraList.add(im);
                }
            }
        }
        return iraList;
    }

    public void pushVisibleObjects() {
        if (needsUpdate) {
            // Cleared before building the list, so a flag set while it is built is kept for the
            // next push.
            needsUpdate = false;
            renderer.setVisibleObjects(getVisibleObjects());
        }
    }

    public void onObjectsChanged() {
        if (renderer != null)
            renderer.invalidateObjects();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void refreshLayers() {
        // Each layer refreshes and the result is pushed under the same lock used by updateRender.
        synchronized (this) {
            for (MapLayer layer : layers) {
                layer.refresh();
            }
            pushVisibleObjects();
        }
    }

}
