/*
 * Base for the internal side of map objects. Each public MapObject is mapped to a helper through a
 * static converter, which must be installed with setObjectMap before forObject is used. The helper
 * tracks z-order, bounds, weak links to its container and MapEngine2, and visibility per integer
 * zoom level in a BitSet. A render pass calls onUpdate with the current projection to decide
 * inView from the visible flag and the zoom bit, and draw then positions the data renderer at the
 * bounds' center. Style and visibility edits ask the MapController to sort or render again.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapObject;

import java.lang.ref.WeakReference;
import java.util.BitSet;
import java.util.List;

public abstract class MapObjectHelper extends MapObjectBase {
    private static ForwardConverter<MapObject, MapObjectHelper> objectMap;

    public static void setObjectMap(ForwardConverter<MapObject, MapObjectHelper> omap) {
        objectMap = omap;
    }

    public static MapObjectHelper forObject(MapObject obj) {
        // Null maps to null; any other object requires the converter to be installed.
        return obj != null ? (MapObjectHelper) objectMap.convert(obj) : null;
    }

    protected boolean selectable = true;
    protected RenderableObject dataRenderer;
    protected boolean inView;
    protected GeoMath.Projection projection;
    /**
     * Default z-order is 4.
     */
    private int zIndex = 4;
    private boolean visible;
    private Context context;
    /**
     * Weak references keep a container or engine from being held alive by its objects, so the
     * getters may return null.
     */
    private WeakReference<MapContainer> container = new WeakReference(null);
    WeakReference<MapEngine2> map = new WeakReference(null);
    protected MapController style = null;
    protected GeoBoundingBox bounds;
    /**
     * One bit per integer zoom level. It starts empty, so the object is not in view until a range
     * is set, for example through setStyle.
     */
    private BitSet visibilityMask;

    public MapObjectHelper() {
        this.zIndex = 4;
        this.visible = true;
        this.visibilityMask = new BitSet();
    }

    public void setZIndex(int zIndex) {
        // Rejects negative values through Preconditions.checkArgument, then asks the style to
        // re-sort and re-render.
        Preconditions.checkArgument(zIndex >= 0, "Z index should be >= 0.");
        this.zIndex = zIndex;
        refreshStyle();

        notifyChanged();
    }

    public void onResize(int cellW, int cellH) {
        if (this.dataRenderer != null) {
            this.dataRenderer.invalidate();
        }
    }

    public void onUpdate(int cellW, int cellH, GeoMath.Projection projection) {
        // Must run before draw, which uses the projection stored here. For example, a visible
        // object with bits 2..20 set is in view at zoom 15 but not at zoom 21.
        this.projection = projection;
        this.inView = (isVisible() && this.visibilityMask.get(projection.getZoomLevel()));

        if (this.dataRenderer != null) {
            this.dataRenderer.update();
        }
    }

    public void setVisibleRange(int zMin, int zMax, boolean isVisible) {
        // BitSet.set treats its end as exclusive, so zMax + 1 makes the range inclusive: 2 and 20
        // set bits 2 through 20.
        this.visibilityMask.set(zMin, zMax + 1, isVisible);
    }

    public void setVisibleAt(int zoomLevel, boolean isVisible) {
        this.visibilityMask.set(zoomLevel, isVisible);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setBoundingBox(GeoBoundingBox boudningBox) {
        this.bounds = boudningBox;
    }

    public void draw(GeoMath geoMath, float[] viewportMatrix, int viewportTop, int viewportBottom) {
        // Needs non-null bounds. y is flipped against viewportBottom, e.g. bottom 800 and point y
        // 300 give positionY 500; positionX and positionY are inherited fields.
        if ((this.dataRenderer != null) && (this.inView)) {
            Point centerPoint = this.projection.geoToPoint(getBounds()
                    .getCenter());
            positionX = centerPoint.x;
            positionY = (viewportBottom - centerPoint.y);

            this.dataRenderer.draw(geoMath, viewportMatrix, positionX, positionY);
        }
    }

    void attachMap(MapEngine2 map2) {
        this.map = new WeakReference(map2);
    }

    public void setStyle(MapController v) {
        // A null or unchanged style is ignored. A new one marks the object visible across that
        // style's whole zoom range, whatever the visible flag says.
        if ((v == null) || (v == this.style)) {
            return;
        }
        this.style = v;
        updateVisibility(true);
    }

    public void setContainer(MapContainer container) {
        this.container = new WeakReference(container);
    }

    public boolean isVisibleIn(RectF screenBounds, GeoBoundingBox viewBoudningBox) {
        // screenBounds is not used, and null object bounds give false.
        boolean isVisible = false;
        GeoBoundingBox mapObjectBounds = getBounds();
        if (mapObjectBounds != null) {
            isVisible = (viewBoudningBox.contains(mapObjectBounds)) || (GeoProjection.boxesOverlap(viewBoudningBox, mapObjectBounds));
        }

        return isVisible;
    }

    public void setPosition(PointF point) {
        if ((point.x != positionX) || (point.y != positionY)) {
            positionX = point.x;
            positionY = point.y;
        }
    }

    public void setVisible(boolean v) {
        // Only a real change updates the zoom mask over the style's range and requests a render.
        if (v != this.visible) {
            this.visible = v;
            updateVisibility(v);
            notifyChanged();
        }
    }

    public void updateVisibility(boolean v) {
        if (this.style != null) {
            setVisibleRange((int) this.style.getMinZoomLevel(), (int) this.style.getMaxZoomLevel(), v);
        }
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    void refreshStyle() {
        if (this.style != null) {
            this.style.requestSort();
        }
    }

    public List<MapItem> getRenderItems() {
        List<MapItem> res = null;
        if (this.dataRenderer != null) {
            res = this.dataRenderer.getItems();
        }
        return res;
    }

    public GeoBoundingBox getBounds() {
        return this.bounds;
    }

    public boolean isEnabled() {
        return this.selectable;
    }

    void notifyChanged() {
        if (this.style != null) {
            this.style.requestRender();
        }
    }

    MapEngine2 getMap() {
        return (MapEngine2) this.map.get();
    }

    public MapContainer getContainer() {
        return (MapContainer) this.container.get();
    }

    public void clearContainer() {
        this.container.clear();
    }

    public BitSet getVisibilityMask() {
        // Returns a copy so callers cannot change the mask.
        return (BitSet) this.visibilityMask.clone();
    }
}
