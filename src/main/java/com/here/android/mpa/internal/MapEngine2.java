/*
 * Keeps a map view's camera state (center, zoom, tile size and bounds) and converts between
 * geographic coordinates, normalized 0..1 world coordinates and screen pixels. Camera changes go
 * through setCenterZoomAnimated or animateTo. These clamp the normalized center, then either apply
 * it at once through setCenterAndZoom or run a 20-frame linear animation stepped every 10 ms on a
 * Handler. Each change is bracketed by notifyTransformStart and notifyTransformEnd on the
 * MapViewDelegate renderer, which must be set with setRenderer before most calls. Map objects,
 * containers and routes are forwarded to the renderer and linked back to this engine through
 * MapObjectHelper. Scheme and language settings are stored in ResourceLoader.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.common.ViewRect;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.mapping.PositionIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapEngine2 implements MapPanner {
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Touch handling is delegated entirely to the renderer, so a renderer must be set first.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return renderer.handleTouch(event);
    }
    /**
     * Camera snapshot for the engine. As an inner class it can reach the enclosing engine's
     * projection and viewport when it has no stored bounds. Zoom and center are volatile so
     * readers on other threads see the latest values without locking.
     */
    public class MapEngineState {
        private GeoBoundingBox visibleBounds;
        private GeoBoundingBox boundsOverride;
        private volatile double zoom;
        private volatile GeoCoordinate center;
        private int tileSize;

        /**
         * Defaults are zoom 10, a fixed start center, a degenerate box whose corners are both
         * (0,0), no override bounds, and tile size 0 until setTileSize is called.
         */
        MapEngineState() {
            this.zoom = 10.0D;
            this.center = new GeoCoordinate(49.282729D, -123.120738D);
            this.visibleBounds = new GeoBoundingBox(new GeoCoordinate(0.0D, 0.0D), new GeoCoordinate(0.0D, 0.0D));
            this.boundsOverride = null;
            this.tileSize = 0;
        }

        /**
         * Stores the given references as they are; copy() uses this, so copies share the center
         * and bounds objects with the source.
         */
        MapEngineState(GeoCoordinate center, double zoom, GeoBoundingBox visibleBounds, GeoBoundingBox bounds, int tileSize) {
            this.zoom = zoom;
            this.center = center;
            this.visibleBounds = visibleBounds;
            this.boundsOverride = bounds;
            this.tileSize = tileSize;
        }

        public GeoCoordinate getCenter3() {
            return this.center;
        }

        /**
         * Out-of-range values are ignored rather than clamped. With zoom 10, a call with 25 or 1.5
         * leaves zoom at 10, while 2 and 20 themselves are accepted.
         */
        void setZoomClamped(double zoom) {
            synchronized (this) {
                if ((2.0D <= zoom) && (zoom <= 20.0D)) {
                    this.zoom = zoom;
                }
            }
        }

        /**
         * Also pushes the size to the shared TileConfig, so the value reaches beyond this state
         * object.
         */
        public void setTileSize(int tileSize) {
            this.tileSize = tileSize;
            TileConfig.setTileSize(tileSize);
        }

        /**
         * Only stored here; getVisibleBounds reads visibleBounds, not this override.
         */
        public void setOverrideBounds(GeoBoundingBox bounds) {
            this.boundsOverride = bounds;
        }

        void setCenterCoordinate(GeoCoordinate center) {
            this.center = center;
        }

        public double getZoom() {
            return this.zoom;
        }

        /**
         * visibleBounds is only set in the constructors, so for default state the result depends
         * on whether that box reports empty and, if it does, on the projection being ready and a
         * viewport being set.
         */
        public GeoBoundingBox getVisibleBounds() {
            if (!this.visibleBounds.isEmpty()) {
                return this.visibleBounds;
            }
            // Without stored bounds, derive them from the current viewport through the projection.
            if ((gestureHandler != null) && (MapEngine2.this.gestureHandler.isReady()) && (getViewport() != null)) {
                return MapEngine2.this.gestureHandler.getBoundingBox(0.0F, 0.0F, getViewport().width(), getViewport().height(), null);
            }
            return this.visibleBounds;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Pixel size of the whole world at the current zoom: 2^zoom times the base tile size,
         * truncated to int, then limited to TileSizeRange's bounds for that base. For example,
         * base 256 at zoom 10 gives 1024 * 256 = 262144 before the limits apply. geoToScreen,
         * screenToGeo and panBy scale by this value.
         */
        public int getScaledTileSize() {
            double scaleFactor = Math.pow(2.0D, getZoom());
            int tileSize = (int) (scaleFactor * this.tileSize);
            int tileSizeMin = TileSizeRange.min(this.tileSize);
            int tileSizeMax = TileSizeRange.max(this.tileSize);

            if (tileSize < tileSizeMin) {
                tileSize = tileSizeMin;
            } else if (tileSize > tileSizeMax) {
                tileSize = tileSizeMax;
            }

            return tileSize;
        }

        public int getTileSize() {
            return this.tileSize;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof MapEngineState)) {
                return false;
            }
            MapEngineState other = (MapEngineState) o;
            // Zooms count as equal within 0.0001, and centers must be equal; bounds and tile size
            // are not compared.
            boolean zMatch = Math.abs(this.zoom - other.zoom) < 1.0E-4D;

            return (zMatch) && (this.center.equals(other.center));
        }

        /**
         * Builds the snapshot through the five-argument constructor. The bounds come from
         * getVisibleBounds, so a box derived from the projection is frozen into the copy.
         */
        public MapEngineState copy() {
            synchronized (this) {
                synchronized (this) {
                    return new MapEngineState(this.center, this.zoom, getVisibleBounds(), this.boundsOverride, this.tileSize);
                }
            }
        }

        /**
         * Uses only the integer part of zoom, e.g. 217 + 10 = 227 for zoom 10.7.
         */
        @Override
        public int hashCode() {
            return 217 + (int) getZoom();
        }
    }

    private Map.InfoBubbleAdapter infoBubbleAdapter;
    /**
     * Pixel rectangle of the map view. It stays null until setViewport is called or
     * setCenterAndZoom falls back to a display-based size, and geoToScreen needs it.
     */
    private RectF viewport;
    /**
     * Screen point that zoomAroundPoint treats as the map's center; setViewSize defaults it to the
     * view middle.
     */
    private PointF centerPixel;
    private MapEngineState state;
    private int viewWidth;
    private int viewHeight;
    /**
     * Side lengths in pixels of the hit box built by getTouchRect, 51 by default.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * A center pixel requested before the view had a size; setViewSize applies and clears it.
     */
    private PointF pendingCenterPixel;
    private Runnable clampAnimationRunnable;
    private Handler animationHandler;
    private Runnable animationRunnable;
    /**
     * Frames still to apply in a linear animation: animateTo sets it to 20 and stepAnimation
     * counts it down.
     */
    private int animFramesLeft;
    /**
     * Current normalized position during an animation; each frame subtracts animStepX and
     * animStepY from it.
     */
    private double animStartX;
    private double animStartY;
    private double zoomLimit;
    /**
     * Per-frame change, computed as (start - target) / 20 so that 20 subtractions land exactly on
     * the target.
     */
    private double animStepX;
    private double animStepY;
    private double animStepZoom;
    private Context context;
    private double animZoom;
    private MapViewDelegate renderer;
    private CopyOnWriteArrayList<Map.OnSchemeChangedListener> schemeListeners;
    private CopyOnWriteArrayList<Map.OnTransformListener> transformListeners;
    private TimeoutGate mapCache;
    private MapProjection gestureHandler;
    /**
     * Normalized x and y last handed to setCenterAndZoom, or the current center when an animated
     * move could not start.
     */
    private double pendingX;
    private double pendingY;
    private boolean suspended;
    private MapEngine3 schemeChangeHandler;
    /**
     * Plain map objects added through addMapObject, keyed by their helper's hashCode, which
     * updateMapObjects re-adds to the renderer. Containers and routes are not stored here.
     */
    private SparseArray<MapObject> mapObjects;
    private PositionIndicator positionIndicator;

    /**
     * new Handler() binds to the calling thread's Looper, so the engine must be built on a thread
     * that has one; animation frames then run on that thread.
     */
    public MapEngine2() {
        this.state = new MapEngineState();
        this.schemeListeners = new CopyOnWriteArrayList();
        this.transformListeners = new CopyOnWriteArrayList();
        this.centerPixel = new PointF();
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.tileWidth = 51;
        this.tileHeight = 51;
        this.pendingCenterPixel = null;
        this.clampAnimationRunnable = new Runnable() {
            public void run() {
                if (MapEngine2.this.renderer != null) {
                    MapEngine2.this.renderer.invalidateView();
                }
            }
        };
        this.animationHandler = new Handler();
        this.animationRunnable = new Runnable() {
            public void run() {
                // Locks the Runnable itself rather than the engine, so only runs of this Runnable
                // contend for the lock.
                synchronized (this) {
                    try {
                        // Reposts itself every 10 ms while stepAnimation reports frames remain. An
                        // exception is logged and ends the loop without calling stopAnimation.
                        if (MapEngine2.this.stepAnimation()) {
                            MapEngine2.this.animationHandler.postDelayed(this, 10L);
                        }
                    } catch (Exception e) {
                        Log.e("MapDisplay",
                                "Animation Interrupted: " + e.getMessage() + ": animation count: " + MapEngine2.this.animFramesLeft);
                    }
                }
            }
        };
        this.schemeChangeHandler = MapEngineHolder.getEngine();
        this.mapCache = new TimeoutGate();
        this.mapObjects = new SparseArray();
        this.zoomLimit = 1000.0D;

        this.context = AppContext.getContext();
        this.gestureHandler = new MapProjection(this);
    }

    /**
     * Re-adds every stored plain object to the renderer, so the renderer must already be set.
     */
    private void updateMapObjects() {
        for (int i = 0; i < this.mapObjects.size(); i++) {
            MapObject mapObject = (MapObject) this.mapObjects.valueAt(i);
            this.renderer.addMapObject(mapObject);
        }
    }

    // Advances one frame of a linear animation; returns false once the last frame has been applied.
    private boolean stepAnimation() {
        // Each frame moves the position and the zoom by one step and applies them with NONE
        // animation, which recenters at once with oblique set to true.
        if (this.animFramesLeft > 0) {
            this.animStartX -= this.animStepX;
            this.animStartY -= this.animStepY;
            this.animZoom += this.animStepZoom;
            this.animFramesLeft -= 1;

            animateTo(this.animStartX, this.animStartY, this.animZoom, com.here.android.mpa.mapping.Map.Animation.NONE, true);
            return true;
        }
        // With the counter at 0 the final position is applied once more, so the end point is set
        // on both the 20th and this 21st call before stopping.
        animateTo(this.animStartX, this.animStartY, this.animZoom, com.here.android.mpa.mapping.Map.Animation.NONE, true);

        stopAnimation();
        return false;
    }

    /**
     * Removes pending frames and tells the renderer the transform ended.
     */
    private void stopAnimation() {
        this.animationHandler.removeCallbacks(this.animationRunnable);
        this.renderer.notifyTransformEnd();
    }

    // Keeps a normalized center coordinate far enough from the world edges (0..1) for the visible area to fit.
    private double clampCoordinate(Double value, int axisIndex) {
        // Half spans are the normalized distances from the visible box's center to its top-left
        // corner.
        GeoCoordinate center = getBoundingBox().getCenter();
        GeoCoordinate tl = getBoundingBox().getTopLeft();
        double halfHorzSpan = GeoProjection.toNormX(center) - GeoProjection.toNormX(tl);
        double halfVertSpan = GeoProjection.toNormY(center) - GeoProjection.toNormY(tl);
        double clamp;
        // For example, with halfHorzSpan 0.1, x 0.05 becomes 0.1 and x 0.95 becomes 0.9. If a half
        // span exceeds 0.5 both checks fire and the upper limit wins. Axis indices other than 0
        // and 1 return the value unchanged.
        switch (axisIndex) {
            case 0:
                clamp = 0.0D;
                if (value < clamp + halfHorzSpan) {
                    value = clamp + halfHorzSpan;
                }
                clamp = 1.0D;
                if (value > clamp - halfHorzSpan) {
                    value = clamp - halfHorzSpan;
                }
                break;
            case 1:
                clamp = 0.0D;
                if (value < clamp + halfVertSpan) {
                    value = clamp + halfVertSpan;
                }
                clamp = 1.0D;
                if (value > clamp - halfVertSpan) {
                    value = clamp - halfVertSpan;
                }
        }

        return value;
    }

    public int getTileSize() {
        return this.state.getTileSize();
    }

    public Map.InfoBubbleAdapter getInfoBubbleAdapter() {
        return this.infoBubbleAdapter;
    }

    public PositionIndicator getPositionIndicator() {
        // Created lazily on first request and reused for later calls.
        if (this.positionIndicator == null) {
            this.positionIndicator = PositionIndicatorImpl.create(new PositionIndicatorImpl(this.context, this));
        }
        return this.positionIndicator;
    }

    public List<ViewObject> getObjectsInRect(ViewRect rect) {
        // Converts the x/y/width/height ViewRect into the left/top/right/bottom form that RectF
        // uses.
        RectF touchRect = new RectF(rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());

        return this.renderer.getObjectsInRect(touchRect);
    }

    public List<GeoCoordinate> toGeoCoordinates(List<PointF> screenPts) {
        // Converts each point in order with screenToGeo, so entries can be null when no center or
        // viewport exists.
        List<GeoCoordinate> geoPts = new ArrayList();
        for (int i = 0; i < screenPts.size(); i++) {
            geoPts.add(screenToGeo((PointF) screenPts.get(i)));
        }
        return geoPts;
    }

    public void updateState() {
        // Takes the current visible bounds as override bounds, then re-adds the tracked plain
        // objects.
        this.state.setOverrideBounds(getVisibleBounds());
        updateMapObjects();
    }

    /**
     * Wraps the state change in transform start and end even when setZoomClamped ignores an
     * out-of-range level.
     */
    public void setZoomLevel(double level) {
        this.renderer.notifyTransformStart();
        this.state.setZoomClamped(level);
        this.renderer.notifyTransformEnd();
    }

    /**
     * Both paths first clamp the target into the world and clear the state's override bounds.
     * LINEAR sets up 20 frames and starts the Handler loop, while any other animation applies the
     * target at once. oblique reaches the renderer through notifyRotationChanged on the linear
     * path and as notifyCenterChanged's flag on the immediate path.
     */
    public void animateTo(double x, double y, double zoom, com.here.android.mpa.mapping.Map.Animation animation, boolean oblique) {
        double x1 = clampCoordinate(Double.valueOf(x), 0);
        double y1 = clampCoordinate(Double.valueOf(y), 1);

        setBoundingBox(null);

        if (animation.equals(com.here.android.mpa.mapping.Map.Animation.LINEAR)) {
            // For example, zoom 10 to 12 gives a step of 0.1 per frame, and x from 0.5 to 0.4
            // gives animStepX 0.005, subtracted each frame.
            this.animStepZoom = ((zoom - getZoomLevel()) / 20.0D);

            double oldX = GeoProjection.toNormX(getCenter2());
            double oldY = GeoProjection.toNormY(getCenter2());

            this.animStepX = ((oldX - x1) / 20.0D);
            this.animStepY = ((oldY - y1) / 20.0D);
            this.animZoom = getZoomLevel();
            this.animStartX = oldX;
            this.animStartY = oldY;
            this.animFramesLeft = 20;

            this.renderer.notifyRotationChanged(oblique);
            this.animationHandler.postDelayed(this.animationRunnable, 0L);
        } else {
            this.renderer.notifyTransformStart();
            setCenterAndZoom(x1, y1, zoom, oblique);
            this.renderer.notifyTransformEnd();
        }
    }

    /**
     * The renderer view is invalidated on the UI thread first, and the rest runs under the
     * engine's lock. Zoom goes through setZoomLevel, so it fires its own transform start and end
     * inside any outer pair.
     */
    protected void setCenterAndZoom(double x, double y, double zoom, boolean suppressed) {
        UiThreadHelper.runOnUiThread(this.clampAnimationRunnable);
        synchronized (this) {
            // Bounded by 2 and 20, the range setZoomClamped accepts.
            zoom = GeoProjection.clampDouble(zoom, 2.0D, 20.0D);

            setZoomLevel(zoom);
            // Without a viewport, a rectangle 1.6 times the default display is used, e.g. 1080 x
            // 1920 gives 1728 x 3072.
            if (getViewport() == null) {
                WindowManager windowManager = (WindowManager) this.context.getSystemService("window");

                Display display = windowManager.getDefaultDisplay();
                RectF recfOffscreen = new RectF(0.0F, 0.0F, 1.6F * display.getWidth(), 1.6F * display.getHeight());

                setViewport(recfOffscreen);
            }
            // The projection receives the height before the width, in that order.
            this.gestureHandler.setViewSize((float) getZoomLevel(), getViewport().height(), getViewport().width());

            setPendingX(x);
            setPendingY(y);
            // Normalized y maps to latitude and normalized x to longitude.
            setCenter(new GeoCoordinate(GeoProjection.normYToLat(y), GeoProjection.normXToLon(x)));

            this.renderer.notifyCenterChanged(com.here.android.mpa.mapping.Map.Animation.NONE, suppressed);
        }
    }

    /**
     * Keeps the geographic point under pt at pt after the zoom: it centers on that point, zooms,
     * then centers on pt mirrored through the center pixel. For example, center pixel (500,500)
     * and pt (600,500) give (400,500). Centering there leaves the original point 100 px right of
     * center, at 600.
     */
    public void zoomAroundPoint(double zoom, PointF pt, com.here.android.mpa.mapping.Map.Animation animation) {
        setCenterAnimated(screenToGeo(pt), com.here.android.mpa.mapping.Map.Animation.NONE);

        setZoomLevel(zoom);
        PointF centerPt = getCenterPixel();
        float newX = centerPt.x + (centerPt.x - pt.x);
        float newY = centerPt.y + (centerPt.y - pt.y);

        setCenterAnimated(screenToGeo(new PointF(newX, newY)), animation);
    }

    public void setZoomLevelAnimated(double zoom, com.here.android.mpa.mapping.Map.Animation animation) {
        // Out-of-range zoom is silently ignored here, whereas setCenterZoomAnimated throws; -1
        // keeps the current zoom.
        if ((zoom != -1.0D) && ((zoom > getMaxZoom()) || (zoom < getMinZoom()))) {
            return;
        }
        setCenterZoomAnimated(this.state.getCenter3(), animation, zoom);
    }

    /**
     * centerPixel becomes the view middle by integer division, e.g. 1081 x 720 gives (540, 360). A
     * center pixel requested before sizing overrides this; it is bounded to the view and then
     * cleared.
     */
    protected synchronized void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;

        this.centerPixel = new PointF(this.viewWidth / 2, this.viewHeight / 2);
        if (this.pendingCenterPixel != null) {
            this.centerPixel = new PointF(GeoProjection.clampFloat(this.pendingCenterPixel.x, 0.0F, width),
                    GeoProjection.clampFloat(this.pendingCenterPixel.y, 0.0F, height));

            this.pendingCenterPixel = null;
        }
    }

    @Override
    public void panBy(int xOffset, int yOffset, com.here.android.mpa.mapping.Map.Animation animation) {
        // Pixel offsets become normalized offsets by dividing by the world size in pixels. For
        // example, 512 px at a scaled tile size of 1024 moves the center by 0.5.
        double x = GeoProjection.toNormX(getCenter2()) + (float) xOffset / getScaledTileSize();
        double y = GeoProjection.toNormY(getCenter2()) + (float) yOffset / getScaledTileSize();

        animateTo(x, y, getZoomLevel(), animation, false);
    }

    public void setCenterPixel(PointF pt) {
        // Null is ignored. While both view dimensions are still 0 the point is kept for
        // setViewSize; otherwise it replaces the center pixel at once.
        if (pt == null) {
            return;
        }
        if ((this.viewWidth == 0) && (this.viewHeight == 0)) {
            this.pendingCenterPixel = pt;
        } else {
            this.pendingCenterPixel = null;
            this.centerPixel = pt;
        }
    }

    public void panByOffset(PointF pixelOrigin, PointF pixelDest) {
        // The offset is origin minus destination, truncated toward zero. Dragging from x 100 to x
        // 150 pans by -50, moving the center opposite to the drag.
        int offsetX = (int) (pixelOrigin.x - pixelDest.x);
        int offsetY = (int) (pixelOrigin.y - pixelDest.y);
        panBy(offsetX, offsetY, com.here.android.mpa.mapping.Map.Animation.NONE);
    }

    public void zoomToPoint(PointF pt, com.here.android.mpa.mapping.Map.Animation animation, double zoomDelta) {
        setCenterZoomAnimated(screenToGeo(pt), animation, zoomDelta);
    }

    public void setViewport(RectF viewport) {
        this.viewport = viewport;
    }

    public void setBoundingBox(GeoBoundingBox boundingBox) {
        this.state.setOverrideBounds(boundingBox);
    }

    /**
     * Finds a scale in pixels per box unit that fits the box into the view on its tighter axis,
     * and converts it to a zoom with log2(scale / tileSize). It then shrinks that zoom by a factor
     * between 0.97 at min zoom and 0.99 at max zoom. For example, view width 1000, box width 0.01
     * with zero height and tile 256 give scale 100000, zoom log2(390.6) ≈ 8.61, factor ≈ 0.977 and
     * result ≈ 8.42.
     */
    public void zoomToBoundingBox(GeoBoundingBox box, int viewWidth, int viewHeight, com.here.android.mpa.mapping.Map.Animation animation) {
        double targetZoomLevel;
        double x = GeoProjection.toNormX(box.getCenter());
        double y = GeoProjection.toNormY(box.getCenter());
        RectF boxRect = GeoProjection.toRectF(box);
        // A zero-size box falls back to the largest tile size for the current base, and a box flat
        // on one axis is fitted on the other axis only.
        if ((boxRect.height() == 0.0D) && (boxRect.width() == 0.0D)) {
            targetZoomLevel = TileSizeRange.max(getTileSize());
        } else if (boxRect.height() == 0.0D) {
            targetZoomLevel = viewWidth / boxRect.width();
        } else if (boxRect.width() == 0.0D) {
            targetZoomLevel = viewHeight / boxRect.height();
        } else {
            targetZoomLevel = Math.min(viewHeight / boxRect.height(), viewWidth / boxRect.width());
        }
        double newZoom = Math.log(targetZoomLevel / getTileSize()) / Math.log(2.0D);

        double targetZoomLevelPercentage = 0.99D - (getMaxZoom() - newZoom) / (getMaxZoom() - getMinZoom()) * 0.02D;

        newZoom *= targetZoomLevelPercentage;

        animateTo(x, y, newZoom, animation, false);
    }

    public void zoomToBoundingBoxAnimated(GeoBoundingBox geoBoundingBox, com.here.android.mpa.mapping.Map.Animation animation) {
        // Requires a viewport, whose size is truncated to int.
        zoomToBoundingBox(geoBoundingBox, (int) getViewport().width(), (int) getViewport().height(), animation);
    }

    public void setCenter(GeoCoordinate localPoint) {
        this.state.setCenterCoordinate(localPoint);
    }

    public void setCenterAnimated(GeoCoordinate coordinate, com.here.android.mpa.mapping.Map.Animation animation) {
        setCenterZoomAnimated(coordinate, animation, getZoomLevel());
    }

    /**
     * -1 means keep the current zoom, and any other value outside 2..20 throws before coordinate
     * is checked for null. NONE updates state directly inside transform start and end, without
     * clamping the center. Other animations go through animateTo only when the projection is ready
     * and the view has a size; otherwise only the current center is recorded as pending and the
     * target is not applied.
     */
    public void setCenterZoomAnimated(GeoCoordinate coordinate, com.here.android.mpa.mapping.Map.Animation animation, double zoom) {
        if ((zoom != -1.0D) && ((zoom > getMaxZoom()) || (zoom < getMinZoom()))) {
            throw new IllegalArgumentException("New zoom level value is out of range.");
        }
        if (coordinate == null) {
            return;
        }
        setBoundingBox(null);
        double targetZoom = zoom == -1.0D ? this.state.getZoom() : zoom;
        if (animation == com.here.android.mpa.mapping.Map.Animation.NONE) {
            this.renderer.notifyTransformStart();
            this.state.setZoomClamped(targetZoom);
            this.state.setCenterCoordinate(coordinate);
            this.renderer.notifyTransformEnd();
        } else if ((this.gestureHandler.isReady()) && (getViewHeight() > 0.0F) && (getViewWidth() > 0.0F)) {
            double x = GeoProjection.toNormX(coordinate);
            double y = GeoProjection.toNormY(coordinate);

            animateTo(x, y, targetZoom, animation, false);
        } else {
            setPendingX(GeoProjection.toNormX(getCenter2()));
            setPendingY(GeoProjection.toNormY(getCenter2()));
        }
    }

    public void setRenderer(MapViewDelegate renderer) {
        this.renderer = renderer;
    }

    public void setInfoBubbleAdapter(Map.InfoBubbleAdapter adapter) {
        this.infoBubbleAdapter = adapter;
    }

    public void addSchemeChangedListener(Map.OnSchemeChangedListener schemeChangeListener) {
        // Null is ignored, and addIfAbsent keeps each listener registered only once.
        if (schemeChangeListener != null) {
            this.schemeListeners.addIfAbsent(schemeChangeListener);
        }
    }

    public void addTransformListener(Map.OnTransformListener localMapTransformListener) {
        if (localMapTransformListener != null) {
            this.transformListeners.addIfAbsent(localMapTransformListener);
        }
    }

    /**
     * Acts only when the name differs from the stored MAP-SCHEME value. It then stores the new
     * name, gives the scheme handler the old and new names, refreshes the renderer and notifies
     * listeners, in that order.
     */
    public void setScheme(String schemeName) {
        String currentScheme = ResourceLoader.getInstance().getValue("MAP-SCHEME");
        if (!schemeName.contentEquals(currentScheme)) {
            ResourceLoader.getInstance().setValue("MAP-SCHEME", schemeName);
            this.schemeChangeHandler.onSchemeChanged(currentScheme, schemeName);

            this.renderer.refreshRenderer();
            notifySchemeChanged(schemeName);
        }
    }

    /**
     * Adds the layer to the renderer. If that succeeds and getTileUrl(0, 0, 1) is non-empty and
     * lacks the domain tested below, the current scheme is pushed to the scheme handler again.
     */
    public boolean onGesture(LayerConfig localGestureHanadler) {
        boolean success = this.renderer.addViewObject(localGestureHanadler);
        if (success) {
            String styleJson = localGestureHanadler.getTileUrl(0, 0, 1);
            if (!TextUtils.isEmpty(styleJson)) {
                if (!styleJson.contains("here.com")) {
                    this.schemeChangeHandler.updateScheme(getScheme());
                }
            }
        }
        return success;
    }

    /**
     * Containers add their children recursively and always report true. Routes add their component
     * objects first, and only when that list was non-empty add the route and link it to this
     * engine. Other objects go to the renderer and into mapObjects, and are linked to this engine
     * whatever the renderer returned.
     */
    public boolean addMapObject(MapObject mapObject) {
        boolean added = false;
        if ((mapObject instanceof MapContainer)) {
            addMapObjects(((MapContainer) mapObject).getAllMapObjects());

            MapObjectHelper.forObject(mapObject).attachMap(this);
            added = true;
        } else if ((mapObject instanceof MapRoute)) {
            MapRoute mapRoute = (MapRoute) mapObject;
            List<MapObject> infraObjects = MapRouteWrapper.fromRoute(mapRoute).getMapObjects();
            added = addMapObjects(infraObjects);
            if (added) {
                this.renderer.addRoute(mapRoute);
                MapObjectHelper.forObject(mapObject).attachMap(this);
            }
        } else {
            added = this.renderer.addMapObject(mapObject);
            MapObjectHelper objectWrapper = MapObjectHelper.forObject(mapObject);
            this.mapObjects.put(objectWrapper.hashCode(), mapObject);

            MapObjectHelper.forObject(mapObject).attachMap(this);
        }
        return added;
    }

    /**
     * Stores the language code only when the conversion yields a non-empty string; otherwise the
     * stored value is kept and false is returned.
     */
    public boolean setPrimaryLanguage(Locale locale) {
        String result = LanguageCodes.toCode(LocaleHelper.toLanguage(locale));
        if (StringUtil.isNotEmpty(result)) {
            ResourceLoader.getInstance().setValue("PRIMARY-LANGUAGE", result);
            return true;
        }
        return false;
    }

    public double getZoomOffset(double x) {
        // Ignores x and returns 0.
        return 0.0D;
    }

    /**
     * Normalized distance from the center times the world size in pixels, shifted by half the
     * viewport, so a viewport is required. For example, normalized x 0.25 above the center's, with
     * scaled size 1000 in a 1000-wide viewport, lands at x 750.
     */
    public PointF geoToScreen(GeoCoordinate pt) {
        double xOffset = getScaledTileSize() * (GeoProjection.toNormX(pt) - GeoProjection.toNormX(getCenter2())) + getViewport().width() / 2.0D;

        double yOffset = getScaledTileSize() * (GeoProjection.toNormY(pt) - GeoProjection.toNormY(getCenter2())) + getViewport().height() / 2.0D;

        return new PointF((float) xOffset, (float) yOffset);
    }

    /**
     * Inverse of geoToScreen: a null pt throws, and a missing center or viewport yields null. For
     * example, x 750 in a 1000-wide viewport at scaled size 1000 lies 0.25 beyond the center in
     * normalized x.
     */
    public GeoCoordinate screenToGeo(PointF pt) {
        if (pt == null) {
            throw new NullPointerException("PointF is out of range.");
        }

        if ((getCenter2() == null) || (getViewport() == null)) {
            return null;
        }

        double centerX = GeoProjection.toNormX(getCenter2());
        double pointXInTheViewCoords = pt.x - getViewport().width() / 2.0D;

        double pointXRelToCenter = pointXInTheViewCoords / getScaledTileSize();
        double centerY = GeoProjection.toNormY(getCenter2());
        double pointYInTheViewCoords = pt.y - getViewport().height() / 2.0D;

        double pointYRelToCenter = pointYInTheViewCoords / getScaledTileSize();

        double lat = GeoProjection.normYToLat(centerY + pointYRelToCenter);
        double lon = GeoProjection.normXToLon(centerX + pointXRelToCenter);

        return new GeoCoordinate(lat, lon);
    }

    TimeoutGate getMapCache() {
        return this.mapCache;
    }

    public List<PointF> toScreenPoints(List<GeoCoordinate> geoPts) {
        List<PointF> screenPts = new ArrayList();
        for (int i = 0; i < geoPts.size(); i++) {
            screenPts.add(geoToScreen((GeoCoordinate) geoPts.get(i)));
        }
        return screenPts;
    }

    public void removeSchemeChangedListener(Map.OnSchemeChangedListener schemeChangeListener) {
        if (schemeChangeListener != null) {
            this.schemeListeners.remove(schemeChangeListener);
        }
    }

    public void removeTransformListener(Map.OnTransformListener localMapTransformListener) {
        if (localMapTransformListener != null) {
            this.transformListeners.remove(localMapTransformListener);
        }
    }

    public void notifySchemeChanged(String schemeName) {
        if (this.schemeListeners == null) {
            return;
        }
        // Iteration runs over a snapshot, as CopyOnWriteArrayList iteration does; the lock only
        // excludes other code synchronizing on the same list.
        synchronized (this.schemeListeners) {
            for (Map.OnSchemeChangedListener schemeListener : this.schemeListeners) {
                schemeListener.onMapSchemeChanged(schemeName);
            }
        }
    }

    public boolean dispatchGesture(LayerConfig localMapLayer) {
        // Removes the layer from the renderer and returns the renderer's result.
        return this.renderer.removeViewObject(localMapLayer);
    }

    /**
     * Mirrors addMapObject: containers and routes remove their parts, and a marker's info bubble
     * is hidden before removal. Every object is unlinked from this engine, and the result is
     * always true.
     */
    public boolean removeMapObject(MapObject mapObject) {
        if ((mapObject instanceof MapContainer)) {
            removeMapObjects(((MapContainer) mapObject).getAllMapObjects());
        } else if ((mapObject instanceof MapRoute)) {
            MapRoute mapRoute = (MapRoute) mapObject;
            List<MapObject> infraObjects = MapRouteWrapper.fromRoute(mapRoute).getMapObjects();
            removeMapObjects(infraObjects);
            this.renderer.removeRoute(mapRoute);
        } else {
            if ((mapObject instanceof MapMarker)) {
                MapMarker mapMarker = (MapMarker) mapObject;
                if (mapMarker.isInfoBubbleVisible()) {
                    mapMarker.hideInfoBubble();
                }
            }
            MapObjectHelper objectWrapper = MapObjectHelper.forObject(mapObject);

            this.renderer.removeMapObject(mapObject);
            this.mapObjects.remove(objectWrapper.hashCode());
        }
        MapObjectHelper.forObject(mapObject).attachMap(null);
        return true;
    }

    public boolean setSecondaryLanguage(Locale locale) {
        // Null clears the secondary language to an empty string and counts as success.
        if (locale == null) {
            ResourceLoader.getInstance().setValue("SECONDARY-LANGUAGE", "");
            return true;
        }
        String iso3 = LanguageCodes.toCode(LocaleHelper.toLanguage(locale));
        if (StringUtil.isNotEmpty(iso3)) {
            ResourceLoader.getInstance().setValue("SECONDARY-LANGUAGE", iso3);
            return true;
        }
        return false;
    }

    public RectF getViewport() {
        return this.viewport;
    }

    public ViewRect getTouchRect(PointF ptScreen) {
        // Centers the hit box on the point. Shift binds looser than minus, so this is (51 - 1) >>
        // 1 = 25, and x 100 gives left 75 with width 51.
        int left = (int) ptScreen.x - (this.tileWidth - 1 >> 1);
        int top = (int) ptScreen.y - (this.tileHeight - 1 >> 1);
        return new ViewRect(left, top, this.tileWidth, this.tileHeight);
    }

    public void setPendingX(double localPendingX) {
        this.pendingX = localPendingX;
    }

    public boolean addMapObjects(List<MapObject> objects) {
        // Returns false for null or empty lists, and true otherwise regardless of each add's
        // result.
        if ((objects == null) || (objects.isEmpty())) {
            return false;
        }
        for (MapObject object : objects) {
            addMapObject(object);
        }
        return true;
    }

    protected Context getContext() {
        return this.context;
    }

    public List<ViewObject> getObjectsAt(PointF pt) {
        return this.renderer.getObjectsAtPoint(pt);
    }

    public void setPendingY(double localPendingY) {
        this.pendingY = localPendingY;
    }

    public boolean removeMapObjects(List<MapObject> objects) {
        // Same rule as addMapObjects: false only for null or empty lists.
        if ((objects == null) || (objects.isEmpty())) {
            return false;
        }
        for (MapObject object : objects) {
            removeMapObject(object);
        }
        return true;
    }

    public float getViewWidth() {

        // 0 when no viewport is set, which setCenterZoomAnimated treats as not ready.
        return this.viewport == null ? 0.0F : this.viewport.width();
    }

    public float getViewHeight() {

        return this.viewport == null ? 0.0F : this.viewport.height();
    }

    public PointF getCenterPixel() {
        return this.centerPixel;
    }

    public double getMaxZoom() {
        return 20.0D;
    }

    public double getMinZoom() {
        return 2.0D;
    }

    public double getZoomLevel() {
        return this.state.getZoom();
    }

    public List<String> getSchemeNames() {
        // A fixed list of five names, not read from ResourceLoader.
        List<String> schemes = new ArrayList();

        schemes.add("normal.day");
        schemes.add("satellite.day");
        schemes.add("terrain.day");
        schemes.add("hybrid.day");
        schemes.add("normal.day.grey");

        return schemes;
    }

    public String getScheme() {
        return ResourceLoader.getInstance().getValue("MAP-SCHEME");
    }

    public GeoCoordinate getCenter2() {
        return this.state.getCenter3();
    }

    public GeoBoundingBox getVisibleBounds() {
        return this.state.getVisibleBounds();
    }

    public boolean useSystemLanguage() {
        // Returns true even if setPrimaryLanguage rejected the default locale.
        setPrimaryLanguage(LocaleHelper.getDefaultLocale());
        return true;
    }

    public String getPrimaryLanguage() {
        return ResourceLoader.getInstance().getValue("PRIMARY-LANGUAGE");
    }

    public String getSecondaryLanguage() {
        return ResourceLoader.getInstance().getValue("SECONDARY-LANGUAGE");
    }

    public CopyOnWriteArrayList<Map.OnTransformListener> getTransformListeners() {
        return this.transformListeners;
    }

    public MapEngineState copyState() {
        // Snapshot that shares the center and bounds objects with the live state.
        return this.state.copy();
    }

    public GeoBoundingBox getBoundingBox() {
        return this.state.getVisibleBounds();
    }

    public int getScaledTileSize() {
        return this.state.getScaledTileSize();
    }

    public double getPendingX() {
        return this.pendingX;
    }

    public double getPendingY() {
        return this.pendingY;
    }

    public void refresh() {
        this.renderer.notifyTransformEnd();
    }

    public void stop() {
        this.renderer.clearAnimation();
    }

    public MapProjection getGestureHandler() {
        return this.gestureHandler;
    }
}
