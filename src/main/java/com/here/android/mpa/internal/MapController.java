/*
 * Hosts the map view: it owns the renderer, the map-object source, gesture and touch handling, the
 * position indicator and the bound MapModel. Setup happens in two steps. configure stores the
 * scheme ids and runs initializeView, which creates the listener list, the indicator and the
 * renderer layers, then restores archived state. setMapController then binds the model,
 * initializes positioning and gestures, sizes the viewport and resumes the renderer. Other
 * components reach this class through the viewCallbacks delegate, whose notifications are
 * broadcast to every registered MapListener. Touches go to the gesture handler and long-press
 * detector, or to the touch handler while a marker long press is active.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.mapping.MapState;
import com.here.android.mpa.mapping.OnMapRenderListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapController extends MapViewContainer implements MapViewListener {

    // Enumeration of follow mode:
    // None - no follow (default)
    // Follow - centered on position
    // Sensor
    public enum FollowMode {
        NONE, FOLLOW, SENSOR
    }

    ;

    private int overlayColor;
    private int backgroundColor;
    private int lineWidth;
    private int padding;
    /**
     * Written to the archive under kEnabledOptionalMapLayers when view state is pushed.
     */
    private int optionalLayers;
    private boolean animating;
    private Rect viewBounds;
    private Rect clipBounds;
    /**
     * Set by configure before the renderer is created, passed to MapRenderManager, and returned by
     * the delegate's getViewState.
     */
    private int mapSchemeId;
    /**
     * May be null; passed to the renderer unchanged.
     */
    private Integer mapSchemeOverride;
    /**
     * Created lazily by addEvent; entries are de-duplicated with contains, so equal MapEvents are
     * registered once.
     */
    private ArrayList<MapEvent> layers;

    // Listeners of the generic MapView
    private ArrayList<MapListener> listeners;
    private ImageView positionIndicator;
    /**
     * Computed on the first layoutIndicator call and then reused, so later size changes do not
     * move the indicator.
     */
    private Rect indicatorBounds;
    /**
     * Null until setMapController runs; onDraw, onSizeChanged and rebindRenderer return early
     * while it is null.
     */
    private MapModel mapController;
    private MapRenderManager mapRenderer;
    private MapGestureHandler gestureHandler;
    /**
     * Its layer config becomes the first layer added to the renderer, in initializeGestures.
     */
    private MapEvent baseLayer = new MapEvent("normal.day.grey");
    /**
     * Only FOLLOW changes behaviour: position updates then recenter the map.
     */
    private FollowMode followMode = FollowMode.NONE;
    // Strategy to decode gestures for the map.
    private GestureDetector gestureDetector;
    /**
     * Null until initializeRenderLayers runs; getMapObjects returns null before then.
     */
    private MapObjectSource mapObjectManager;
    /**
     * When set, the delegate's handleTouch defers to its hitTest.
     */
    private InfoBubble overlayView;
    private PositionIndicator2 locationIndicator;
    private PositioningManager positioningManager;
    public boolean debugEnabled = false;
    // Touch handler for routed touch events.
    private TouchHandler touchHandler = new TouchHandler();
    /**
     * Set from the result of touchHandler.handleLongPress and cleared when a marker is released;
     * while true, onTouchEvent sends every event to the touch handler instead of the gestures.
     */
    private boolean longPressActive = false;
    /**
     * Lets notifyTransformStart fire once per transform; notifyTransformEnd resets it.
     */
    private Boolean transformInProgress = false;
    private PositioningManager.OnPositionChangedListener positionListener = new PositioningManager.OnPositionChangedListener() {

        // Update the rendered position when the position is updated.
        @Override
        public void onPositionUpdated(PositioningManager.LocationMethod locationMethod,
                                      GeoPosition position,
                                      boolean isMapMatched) {

            if (followMode == FollowMode.FOLLOW) {

                // Converts the fix to normalized Mercator x/y (for example, longitude 0 gives x =
                // (0 + 180) / 360 = 0.5) and jumps there at the current zoom, with no animation
                // and no rotation.
                mapController.animateTo(GeoProjection.toNormX(position.getCoordinate()),
                        GeoProjection.toNormY(position.getCoordinate()),
                        mapController.getZoomLevel(),
                        Map.Animation.NONE, false /* rotate */);
            }
        }

        // Changes in fix status are ignored.
        @Override
        public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod,
                                         PositioningManager.LocationStatus locationStatus) {

        }
    };
    /**
     * Bridges calls from other components back to this controller: most methods forward to the
     * outer class or the renderer, while the notify methods also broadcast to the MapListeners.
     */
    private MapViewDelegate viewCallbacks = new MapViewDelegate() {
        @Override
        public List<ViewObject> getObjectsAtPoint(PointF viewPoint) {
            return MapController.this.getObjectsAtPoint(viewPoint);
        }

        @Override
        public List<ViewObject> getObjectsInRect(android.graphics.RectF mapRect) {
            return MapController.this.getObjectsInRect(mapRect);
        }

        @Override
        public void clearAnimation() {
            MapController.this.clearAnimation();
        }

        @Override
        public void notifyCenterChanged(Map.Animation animation, boolean force) {
            // The listener list only exists after initializeView, so an early notification is
            // dropped instead of failing.
            if (listeners == null) {
                return;
            }
            // Locks the same list that addListener locks, so a listener cannot be added while the
            // loop is iterating.
            synchronized (listeners) {
                for (MapListener ml : listeners) {
                    ml.onMapMoved(MapController.this, animation, force);
                }
            }
        }

        @Override
        public void addRoute(MapRoute route) {
            MapController.this.addRoute(route);
        }

        @Override
        public void notifyRotationChanged(boolean force) {
            if (listeners == null) {
                return;
            }
            synchronized (listeners) {
                for (MapListener ml : listeners) {
                    // Rotation changes are reported to each listener through onMapHidden.
                    ml.onMapHidden(MapController.this, force);
                }
            }
        }

        @Override
        public boolean handleTouch(MotionEvent ev) {
            if (overlayView != null) {
                // The overlay's hit test decides whether the touch is consumed; with no overlay,
                // nothing is consumed.
                return overlayView.hitTest(ev);
            } else {
                return false;
            }
        }

        @Override
        public boolean addViewObject(LayerConfig layerConfig) {
            return mapRenderer.addLayer(layerConfig);
        }

        @Override
        public boolean addMapObject(MapObject object) {
            return MapController.this.addMapObject(object);
        }

        @Override
        public void invalidateView() {
            MapController.this.invalidate();
        }

        @Override
        public void removeMapObject(MapObject object) {
            MapController.this.removeMapObject(object);
        }

        @Override
        public void removeRoute(MapRoute route) {
            MapController.this.removeRoute(route);
        }

        @Override
        public boolean removeViewObject(LayerConfig layerConfig) {
            return mapRenderer.removeLayer(layerConfig);
        }

        @Override
        public void notifyTransformStart() {
            // Fires the map transform listeners first (at most once per transform), then calls
            // onMapAttached on each MapListener.
            MapController.this.notifyTransformStart();
            if (listeners == null) {
                return;
            }
            synchronized (listeners) {
                // The size is read once inside the lock, so the loop walks a fixed count of
                // entries.
                for (int i = 0, n = listeners.size(); i < n; i++) {
                    listeners.get(i).onMapAttached(MapController.this);
                }
            }
        }

        @Override
        public void notifyTransformEnd() {
            // Delivers MapState to the transform listeners and clears the in-progress flag, then
            // calls onMapShown on each MapListener.
            MapController.this.notifyTransformEnd();
            if (listeners == null) {
                return;
            }
            synchronized (listeners) {
                for (MapListener ml : listeners) {
                    ml.onMapShown(MapController.this);
                }
            }
        }

        @Override
        public void refreshRenderer() {
            // The layers are refreshed before a render is requested, so that the render uses the
            // updated layers.
            mapRenderer.refreshLayers();
            MapController.this.refreshRenderer();
        }

        @Override
        public int getViewState() {
            return mapSchemeId;
        }
    };
    // Ends the long press marker drag once the marker is released.
    private MapMarkerListener markerListener = new MapMarkerListener() {
        @Override
        public void onMarkerPressed(MapMarker marker, PointF point) {

        }

        @Override
        public void onMarkerReleased(MapMarker marker, PointF point) {
            // Ends long-press routing, so the next touch goes back to the gesture handler.
            longPressActive = false;
        }

        @Override
        public void onMarkerMoved(MapMarker marker, PointF point) {

        }
    };

    /**
     * Performs no setup itself; configure and setMapController must run before the view is usable.
     */
    protected MapController(Context context) {
        super(context);
    }

    // Creates the renderer and its layers.
    private void initializeRenderLayers() {

        // Create the renderer.
        mapRenderer = new MapRenderManager(context,
                mapSchemeId,
                mapSchemeOverride);
        // The new renderer starts paused; rebindRenderer resumes it once setMapController has
        // bound a model.
        stopRenderer(); // Defer mapRenderer until scene resources ready.

        // Enable the tile cache and add the base layer.
        initializeGestures();

        // Add this view as fulfilling rendering role for the mapController
        addChildView(mapRenderer.getView(), 0);

        // addEvent notifies the MapListeners, which works here because initializeView creates the
        // listener list before calling this method.
        addEvent(new MapEvent("bitmap"));

        // Add the overlay for scene items.
        mapObjectManager = new MapObjectSource(/* overlay */ false);
        addEvent(new MapEvent("overlay"));

        // Associate the MapObject manager with the renderer.
        mapRenderer.setObjectSource(mapObjectManager);
    }

    // Enables the tile cache and adds the base map layer.
    private void initializeGestures() {
        // Initialize mapController tile disk cache.
        DiskCache tileCache = DiskCache.getInstance(getContext());
        // Must run after mapRenderer is assigned, because the base layer is added to it on the
        // next line.
        tileCache.setEnabled(true);

        // Add a base mapController layer.
        mapRenderer.addLayer(baseLayer.getLayerConfig());
    }

    // Extract this maps route from the given object if possible. Defaults to null.
    private MapRoute toRoute(MapObjectHelper object) {
        // Only route holders with a non-null wrapper yield a route; every other object gives null.
        MapRoute result = null;
        if (object instanceof MapRouteHolder) {
            MapRouteWrapper routeWrapper = ((MapRouteHolder) object).getRouteWrapper();
            if (routeWrapper != null) {
                result = MapRouteWrapper.toRoute(routeWrapper);
            }
        }

        return result;
    }

    private void addChildView(View view, int layout) {
        // Null views are skipped; index 0 places the renderer view first among the children, so it
        // is drawn beneath the indicator.
        if (view != null) {
            addView(view, layout);
        }
    }

    /**
     * Saves the viewport with push true and restores it with push false. The values named
     * viewportLat and viewportLon actually hold normalized Mercator y and x, not degrees.
     */
    private void archiveViewState(boolean push) {
        SettingsStore settings = new SettingsStore(context.getApplicationContext());
        if (push) {
            Hashtable<String, String> viewSettings = new Hashtable<>();
            viewSettings.put("viewportLat", String.valueOf(GeoProjection.toNormY(mapController.getCenter2())));
            viewSettings.put("viewportLon", String.valueOf(GeoProjection.toNormX(mapController.getCenter2())));
            viewSettings.put("viewportScale", String.valueOf(mapController.getScaledTileSize()));
            viewSettings.put("kEnabledOptionalMapLayers", String.valueOf(optionalLayers));
            viewSettings.put("zoomLevel", String.valueOf(mapController.getZoomLevel()));
            settings.saveState(viewSettings, "MapViewStateDetails.archive");
        } else {
            // loadState returns an untyped value, which is cast back to the table written by
            // saveState.
            Hashtable<String, String> viewSettings = (Hashtable<String, String>) settings.loadState("MapViewStateDetails.archive");

            if (null == viewSettings) {
                return; // Nothing was stored yet.
            }

            float lat = Float.valueOf(viewSettings.get("viewportLat"));
            float lon = Float.valueOf(viewSettings.get("viewportLon"));

            // A stored value of zero counts as unusable, and a fixed fallback coordinate is
            // converted to normalized y and x instead.
            if (lat == 0 || lon == 0) {
                // Default position when nothing usable was stored.
                lat = (float) GeoProjection.latToNormY(49.25914);
                lon = (float) GeoProjection.lonToNormX(-123.00777);
            }
            // toGeoCoordinate takes normalized x first, so lon goes before lat here.
            mapController.setCenterAnimated(GeoProjection.toGeoCoordinate(lon, lat), Map.Animation.NONE);

            String zoomLevelStr = viewSettings.get("zoomLevel");

            // Default zoom used when no level was stored; a stored "14.7" is parsed as a double
            // and truncated to 14.
            int zoomLevel = 12;
            if (zoomLevelStr != null) {
                zoomLevel = (int) Double.parseDouble(zoomLevelStr);
            }
            mapController.setZoomLevel(zoomLevel);
        }
    }

    // Initialize all gesture oriented items for the map.
    private void initializeRenderer() {
        // Must run after mapController is set, because the gesture handler and touch handler are
        // both built around the model.
        gestureHandler = new MapGestureHandler(mapController);
        touchHandler.setMapController(mapController);
        touchHandler.addMarkerListener(markerListener);
        gestureDetector = new GestureDetector(context, new LongPressListener());
    }

    private void initializePositioning() {
        // The shared context is set before getInstance, so that the positioning manager can use
        // it.
        AppContext.setContext(context);
        positioningManager = com.here.android.mpa.common.PositioningManager.getInstance();

        // Start position before centering map.
        GeoPosition lastPos = positioningManager.getLastKnownPosition();
        // Centers on the last known fix without animation, or on a fixed fallback coordinate when
        // there is none.
        if (lastPos != null) {
            mapController.setCenterAnimated(new GeoCoordinate(lastPos.getCoordinate().getLatitude(), lastPos.getCoordinate().getLongitude()), Map.Animation.NONE);
        } else {
            mapController.setCenterAnimated(new GeoCoordinate(49.25914, -123.00777), Map.Animation.NONE);
        }
    }

    // Ensures MapViewBase is sized consistently with world.
    private void updateViewport() {

        // Creates the viewport from the current view size only when none exists yet; onSizeChanged
        // replaces it on resize.
        if (mapController.getViewport() == null) {
            mapController.setViewport(new RectF(0, 0, getWidth(), getHeight()));
        }

        MapProjection projection = mapController.getGestureHandler();
        // The projection is resized only once it reports ready; the zoom is truncated to an int
        // and the height is passed before the width.
        if (projection != null && projection.isReady()) {
            projection.setViewSize(
                    (int) mapController.getZoomLevel(),
                    mapController.getViewport().height(),
                    mapController.getViewport().width());
            updateOverlayView();
        }
    }

    private void updateOverlayView() {
        if (overlayView != null) {
            overlayView.updateLayout();

            View overlayContent = overlayView.getContentView();
            if (overlayContent != null && overlayContent.getWidth() > 0) {
                overlayContent.getHeight();
            }

        }
    }

    // Instantiate the position indicator and attach it to this view.
    private void initializeIndicator() {
        locationIndicator = new PositionIndicator2(this.context);
        locationIndicator.attachTo(this);
        positionIndicator = locationIndicator.view;
        // The indicator view is added after the renderer view, so it sits above the map.
        addView(positionIndicator);
    }

    private void layoutIndicator() {
        if (locationIndicator == null) return;

        if (indicatorBounds == null) {
            // Anchors the indicator to the bottom-right corner, shifted by its offset; for
            // example, a view width of 1080, an indicator width of 100 and offset.x of 0 give left
            // = 980.
            indicatorBounds = new Rect(getWidth() - positionIndicator.getWidth() + locationIndicator.getOffset().x,
                    getHeight() - positionIndicator.getHeight() + locationIndicator.getOffset().y,
                    getWidth(), getHeight() + locationIndicator.getOffset().y);
        }

        positionIndicator.layout(indicatorBounds.left,
                indicatorBounds.top,
                indicatorBounds.right,
                indicatorBounds.bottom);

        // Keeps the indicator above the renderer view after each layout.
        positionIndicator.bringToFront();
    }

    public Bitmap toBitmap(MapMarker marker) {
        // Returns null for a null marker or a marker without an icon; otherwise the bitmap comes
        // from ImageCache.
        Bitmap bitmap = null;
        if (marker != null) {
            Image emancipated = marker.getIcon();
            if (emancipated != null) {
                ImageCache cache = ImageCache.get(emancipated);
                bitmap = cache.getBitmap();
            }
        }
        return bitmap;
    }

    public MapModel getMapController() {
        return this.mapController;
    }

    /**
     * A point query is a rect query with zero width and height.
     */
    public ArrayList<ViewObject> getObjectsAtPoint(PointF viewPoint) {
        // Forward to generalized query for rect.
        return getObjectsInRect(new RectF(viewPoint.x, viewPoint.y, viewPoint.x, viewPoint.y));
    }

    public ArrayList<ViewObject> getObjectsInRect(RectF worldBounds) {
        ArrayList<ViewObject> result = new ArrayList<>();
        // The world and view of the map is dependent on the projection settings
        MapProjection projection = mapController.getGestureHandler();
        // Both screen corners are converted to geo coordinates with the model's projection,
        // forming the query box.
        GeoCoordinate topLeft = projection.screenToGeo(worldBounds.left, worldBounds.top);
        GeoCoordinate bottomRight = projection.screenToGeo(worldBounds.right, worldBounds.bottom);

        GeoBoundingBox query = new GeoBoundingBox(topLeft, bottomRight);

        List<MapObject> allObjects = getMapObjects();

        for (MapObject mapObject : allObjects) {
            MapObjectHelper helper = MapObjectHelper.forObject(mapObject);
            // Each object gets both the screen rect and the geo box to decide its visibility.
            if (helper.isVisibleIn(worldBounds, query)) {
                // Route holders are reported as their MapRoute, and all other objects as
                // themselves.
                ViewObject system = toRoute(helper);
                if (system == null) {
                    system = mapObject;
                }
                result.add(system);
            }
        }

        return result;
    }

    public void configure(int mapSchemeID, Integer mapSchemeOverride) {

        // Get settings from the default application provider.
        mapSettings = MapSettings.getInstance(context);
        // These must be stored before initializeView, because the renderer created there reads
        // them.
        this.mapSchemeId = mapSchemeID;
        this.mapSchemeOverride = mapSchemeOverride;

        initializeView();
    }

    public void addListener(MapListener listener) {
        // Requires initializeView to have created the list; null and duplicate listeners are
        // ignored.
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setMapController(MapModel controller) {
        mapController = controller;
        // Starts at zoom 12 and records the model's current center as the pending normalized x/y,
        // which getCenter uses when the model has no center.
        mapController.setZoomLevel(12.0);
        mapController.setPendingX(GeoProjection.toNormX(mapController.getCenter2()));
        mapController.setPendingY(GeoProjection.toNormY(mapController.getCenter2()));

        // Positioning can then recenter the map on the last known fix.
        initializePositioning();
        initializeRenderer();

        // The renderer is null if configure has not yet run.
        if (mapRenderer != null) {
            mapRenderer.setScene(this);
        }

        mapController.useSystemLanguage();

        updateViewport(); // Must have view size to know viewport

        // Resumes the renderer that initializeRenderLayers left paused.
        rebindRenderer();
    }

    public void addEvent(MapEvent layer) {
        if (layers == null) {
            layers = new ArrayList<>();
        }

        // Each new layer is announced to every listener once; an equal layer that is already
        // registered is skipped silently.
        if (!layers.contains(layer)) {
            layers.add(layer);

            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                listeners.get(i).onMapEvent(this, layer);
            }
        }
    }

    public void addMarkerListener(MapMarkerListener listener) {
        touchHandler.addMarkerListener(listener);
    }

    // Package protected access.
    void addRoute(MapRoute route) {
        // Unlike addMapObject, routes are added without notifying listeners, and null is ignored.
        if (route != null) {
            mapObjectManager.addObject(route);
        }
    }

    public void addRenderListener(OnMapRenderListener listener) {
        mapRenderer.addRenderListener(listener);
    }

    public boolean addMapObject(MapObject object) {
        boolean result = false;
        // Returns false when the object source does not yet exist or already holds the object.
        if (mapObjectManager != null && !mapObjectManager.getObjects().contains(object)) {
            MapObjectHelper asHelper = MapObjectHelper.forObject(object);
            // The style is set before adding, so that the object is styled when the source first
            // receives it.
            asHelper.setStyle(this);

            result = mapObjectManager.addObject(object);

            // Report to outside listeners.
            if (result) {
                // Listeners hear about the object only when the source accepted it.
                for (MapListener listener : listeners) {
                    listener.onMapObjectAdded(this, object);
                }
            }
        }

        return result;
    }

    // Add the mapController view to the parent view.
    public void initializeView() {

        // Span the layout to the full size of its parent.
        this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Initialize the listener array.
        listeners = new ArrayList<>();

        // Read system persistence.
        settings = Settings2.getInstance();

        mapSettings = MapSettings.getInstance(context.getApplicationContext());
        // Registers this view for map settings callbacks.
        mapSettings.addListener(this);

        overlayColor = 0x88222222;
        backgroundColor = 0xFF000000;
        lineWidth = 2;
        padding = 10;
        // Empty rects that getViewBounds and getClipRect return.
        viewBounds = new Rect();
        clipBounds = new Rect();
        animating = false;


        setBackgroundColor(Color.WHITE);

        // The indicator is created before the renderer layers; the archived state is restored
        // last, after the renderer exists.
        initializeIndicator();

        initializeRenderLayers();

        archiveViewState(false);
    }

    public void removeMarkerListener(MapMarkerListener listener) {
        touchHandler.removeMarkerListener(listener);
    }

    public void removeMapObject(MapObject object) {
        // The object is removed from the source, then its style is cleared, and its render items
        // are handed to the renderer.
        mapObjectManager.removeObject(object);

        // Remove the style of the object.
        MapObjectHelper helper = MapObjectHelper.forObject(object);
        helper.setStyle((MapController) null);

        // Hand the object's render items to the renderer.
        mapRenderer.setMapItems(helper.getRenderItems());

        // Report to outside listeners.

        int n = listeners.size();
        for (int i = 0; i < n; i++) {
            // The count is read once, so each listener present at the start receives the removal.
            listeners.get(i).onMapObjectRemoved(this, object);
        }

        // Goes through the delegate, which fires the transform start (once per transform) and then
        // onMapAttached on each MapListener.
        viewCallbacks.notifyTransformStart();
    }

    // Remove the given route from this view if possible. Package protected.
    void removeRoute(MapRoute route) {
        if (route != null) {
            mapObjectManager.removeObject(route);
        }
    }

    public void removeRenderListener(OnMapRenderListener listener) {
        mapRenderer.removeRenderListener(listener);
    }

    /**
     * Null until setMapController creates the handler.
     */
    public MapGesture getGestureHandler() {
        return gestureHandler;
    }

    public List<MapObject> getMapObjects() {
        if (mapObjectManager != null) {
            return mapObjectManager.getObjects();
        }
        return null;
    }

    void refreshRenderer() {
        mapRenderer.requestRender();
    }

    void refreshOverlays() {
        mapObjectManager.refresh();
    }

    // ************* Accessors ****************

    public GeoCoordinate getCenter() {
        // When the model has no center, the pending normalized x/y stored by setMapController is
        // applied first.
        if (mapController.getCenter2() == null) {
            mapController.setCenterAnimated(GeoProjection.toGeoCoordinate(mapController.getPendingX(), mapController.getPendingY()), Map.Animation.NONE);
        }
        return mapController.getCenter2();
    }

    public Rect getClipRect() {
        return clipBounds;
    }

    public Rect getViewBounds() {
        return viewBounds;
    }

    public double getZoomLevel() {
        return mapController.getZoomLevel();
    }

    public double getTilt() {
        // Tilt is not supported (see MapGestureHandler.setTiltEnabled), so the map is always flat.
        return 0.0;
    }

    public RectF getViewportRect() {
        return mapController.getViewport();
    }

    //================================================================================
    // Transform Events

    /**
     * Notifies the map transform listeners that a transform started, once per transform.
     */
    public void notifyTransformStart() {
        CopyOnWriteArrayList<Map.OnTransformListener> mapListeners = mapController.getTransformListeners();
        if (mapListeners == null) {
            return;
        }

        synchronized (mapListeners) {
            // Listeners hear a start only once until notifyTransformEnd clears the flag, so
            // repeated starts during a gesture are collapsed.
            if (!transformInProgress) {
                transformInProgress = true;
                for (int i = 0, n = mapListeners.size(); i < n; i++) {
                    mapListeners.get(i).onMapTransformStart();
                }
            }
        }
    }

    public void notifyTransformEnd() {
        CopyOnWriteArrayList<Map.OnTransformListener> mapListeners = mapController.getTransformListeners();
        if (mapListeners == null) {
            return;
        }

        synchronized (mapListeners) {
            for (int i = 0, n = mapListeners.size(); i < n; i++) {
                // A MapState is built for each listener from the current zoom and center, with its
                // first two arguments set to zero.
                mapListeners.get(i).onMapTransformEnd(new MapState(0.0f, 0.0f, mapController.getZoomLevel(), getCenter()));
            }
            // Cleared only after every listener has been called, which re-arms
            // notifyTransformStart.
            transformInProgress = false;
        }
    }

    public MapModelBase getMapControllerView() {
        return mapController;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing is skipped until a model is bound.
        if (mapController == null) {
            return;
        }

        // Runs the gesture handler's frame step, then brings the viewport and overlay in line with
        // the current zoom.
        gestureHandler.onDrawFrame();
        updateViewport();
    }

    @Override
    protected void onLayout(boolean set, int l, int t, int r, int b) {
        // The scene is rebound on every layout and the renderer view fills the container; the
        // indicator is laid out afterwards.
        mapRenderer.setScene(this);
        mapRenderer.getView().layout(0, 0, r - l, b - t);
        layoutIndicator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height leaves the model and viewport unchanged.
        if (w == 0 || h == 0) {
            return;
        }
        if (mapController == null) {
            return;
        }

        mapController.setViewSize(w, h);
        // The viewport is replaced with the full new view size, and the projection is resized with
        // the truncated zoom.
        mapController.setViewport(new RectF(0, 0, w, h));
        mapController.getGestureHandler().setViewSize((int) mapController.getZoomLevel(),
                mapController.getViewport().height(), mapController.getViewport().width());

        // Goes through the delegate, so the transform listeners receive the new state and the
        // MapListeners get onMapShown.
        viewCallbacks.notifyTransformEnd();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // While a marker long press is active, the gesture handler is bypassed completely.
        if (!longPressActive) {

            // Translate the gestures logically.
            if (gestureHandler != null) {
                result = gestureHandler.onTouch(this, event);
            }

            // Single touches also go to the long press detector.
            if (event.getPointerCount() == 1) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
            }
        } else {
            // A long press on a marker routes touches to the touch handler.
            if (touchHandler != null) {
                result = touchHandler.dispatchTouch(event);
            }
        }

        return result;
    }

    // Resumes the renderer and binds it to this view.
    public void rebindRenderer() {
        // Does nothing until both a model and a renderer exist.
        if (mapController == null || mapRenderer == null) {
            return;
        }
        mapRenderer.onResume();
        mapRenderer.setScene(this);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void stopRenderer() {
        if (mapRenderer != null) {
            mapRenderer.onPause();
        }
    }

    public MapViewDelegate getViewCallbacks() {
        return viewCallbacks;
    }

    public void clearTouchState() {
        touchHandler.reset();
    }

    public Bitmap getMarkerBitmap() {
        Bitmap b = null;
        // The marker comes from MarkerRegistry's selection; with none selected, the result is
        // null.
        MapMarker marker = MarkerRegistry.getSelectedMarker();

        if (marker != null) {
            b = toBitmap(marker);
        }

        return b;
    }

    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            PointF point = new PointF(e.getX(), e.getY());

            // The touch handler's answer decides whether later touches are routed to it instead of
            // to the gestures.
            longPressActive = touchHandler.handleLongPress(point);
        }
    }
}
