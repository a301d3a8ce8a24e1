/*
 * Converts between geographic coordinates and view pixels in GeoProjection's normalized world
 * coordinates, scaling differences by the engine's scaled tile size around the view centre.
 * setViewSize must run first to place that centre; until then it stays at (0, 0). Each conversion
 * reads the engine's current centre, tile size and view size at call time, so results follow the
 * map as it moves.
 */
package com.here.android.mpa.internal;

import android.graphics.Point;
import android.graphics.PointF;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

/**
 * A helper class for computing screen projections of geocoordinates
 */
public class MapProjection extends BaseCache {

    MapEngine2 engine;
    private PointF center = new PointF();

    public MapProjection(MapEngine2 engine) {
        this.engine = engine;
    }

    public Point toScreenPoint(GeoCoordinate coord) {
        return projectToScreen(coord);
    }

    public Point projectToScreen(GeoCoordinate coord) {
        GeoCoordinate gc = engine.getCenter2();
        int tileSize = engine.getScaledTileSize();

        if (center == null || gc == null || coord == null)
            return null;

        // The pixel offset from the centre is the normalized difference times tileSize, truncated
        // toward zero. With tileSize 1024, a point 0.001 east of the centre lands 1 pixel right of
        // center.x. A null engine centre or a null coordinate returns null.
        return new Point((int) (center.x - (GeoProjection.toNormX(gc) - GeoProjection.toNormX(coord)) * tileSize),
                (int) (center.y - (GeoProjection.toNormY(gc) - GeoProjection.toNormY(coord)) * tileSize));
    }

    public GeoBoundingBox getBoundingBox(float viewX, float viewY, float viewWidth, float viewHeight, GeoBoundingBox result) {
        return getBoundingBox(viewX, viewY, viewWidth, viewHeight, result, engine.getScaledTileSize());
    }

    public GeoBoundingBox getBoundingBox(float viewX, float viewY, float viewWidth, float viewHeight, GeoBoundingBox result, int tileSize) {
        // The result is always a new GeoBoundingBox; the object passed as result is not filled in,
        // so callers must use the return value.
        GeoCoordinate gc = engine.screenToGeo(center);

        // upper left coordinate
        double nx = GeoProjection.toNormX(gc) + (viewX - engine.getViewWidth() / 2.0) / (double) tileSize;
        // Corners are measured from the middle of the engine's view. For an 800 by 600 view, viewX
        // 0 puts the left edge 400/tileSize normalized units west of the centre.
        double ny = GeoProjection.toNormY(gc) + (viewY - engine.getViewHeight() / 2.0) / (double) tileSize;
        GeoCoordinate ul = new GeoCoordinate(GeoProjection.normYToLat(ny), GeoProjection.normXToLon(nx));

        // lower right coordinate
        nx = GeoProjection.toNormX(gc) + (viewX + viewWidth - engine.getViewWidth() / 2.0) / (double) tileSize;
        ny = GeoProjection.toNormY(gc) + (viewY + viewHeight - engine.getViewHeight() / 2.0) / (double) tileSize;
        GeoCoordinate lr = new GeoCoordinate(GeoProjection.normYToLat(ny), GeoProjection.normXToLon(nx));

        result = new GeoBoundingBox(ul, lr);
        return result;
    }

    public GeoCoordinate screenToGeo(float x, float y) {
        float[] screen = {x, y};
        GeoCoordinate gc = engine.screenToGeo(center);
        int tileSize = engine.getScaledTileSize();

        // Uses the same formula as the bounding box corners, taking the screen point relative to
        // half of the engine's view size.
        double nx = GeoProjection.toNormX(gc) + (screen[0] - engine.getViewWidth() / 2.0) / (double) tileSize;
        double ny = GeoProjection.toNormY(gc) + (screen[1] - engine.getViewHeight() / 2.0) / (double) tileSize;
        return GeoProjection.toGeoCoordinate(nx, ny);
    }

    public void setViewSize(float zoom, float height, float width) {
        // Arguments arrive as height, then width; the centre is half of each.
        center.set(width / 2f, height / 2f);
    }

    public boolean isReady() {
        // Requires zoom level 2 or more and a view with positive width and height.
        return engine.getZoomLevel() >= 2.0 && engine.getViewWidth() > 0 && engine.getViewHeight() > 0;
    }
}
