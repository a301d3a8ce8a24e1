package com.here.android.mpa.internal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;

import java.util.Date;

import static java.lang.Math.*;

public class GeoProjection
{

    // ************** STATIC FUNCTIONS *******************
    public static double distanceMeters(final double latA, final double lonA, final double latB, final double longB)
    {
        //input check
        boolean bACorrect = ((abs(latA) > 90.0) || (abs(lonA) > 180.0));
        boolean bBCorrect = ((abs(latB) > 90.0) || (abs(longB) > 180.0));
        // Any latitude beyond ±90 or longitude beyond ±180 yields -1.0. No real distance has that
        // value, so callers must check for a negative result.
        if (bACorrect || bBCorrect)
            return -1.0;

        // Mean Earth radius in metres. A quarter circle (π/2 rad) gives about 10,007,543 m.
        final double earthRadius = 6371000.0; // в метрах
        return greatCircleAngle(latA, lonA, latB, longB) * earthRadius;
    }

    /**
     * Computes the central angle, in radians, of the arc between 2 latitude/longitude pairs on the surface of a sphere.
     *
     * @param lat0 Start latitude.
     * @param lon0 Start longitude.
     * @param lat1 End latitude.
     * @param lon1 End longitude.
     * @return Angle between start and end coordinates.
     */
    public static double greatCircleAngle(final double lat0, final double lon0, final double lat1, final double lon1)
    {
        final double phi0 = toRadians(lat0) ;
        final double lambda0 = toRadians(lon0);

        final double phi1 = toRadians(lat1);
        final double lambda1 = toRadians(lon1);

        final double sd_2 = sin((phi0 - phi1)/2) ;
        final double sc_2 = sin((lambda0 - lambda1)/2) ;
        final double cphi0 = cos(phi0) ;
        final double cphi1 = cos(phi1) ;

        // Haversine form. min(1.0) keeps the asin argument in its domain when rounding pushes it
        // just above 1 for near-antipodal points. Example: (0,0) to (0,90) gives sc_2² = 0.5, sqrt
        // = 0.7071, asin = π/4, delta = π/2.
        final double delta = 2.0f * asin(min(1.0f, sqrt(sd_2 * sd_2 + cphi0 * cphi1 * sc_2 * sc_2)));

        return delta;
    }

    public static double toNormX(GeoCoordinate geoCoordinate)
    {
        return lonToNormX(geoCoordinate.getLongitude());
    }

    public static double toNormY(GeoCoordinate geoCoordinate)
    {
        return latToNormY(geoCoordinate.getLatitude());
    }

    /**
     * Maps longitude linearly onto [0,1]: -180 → 0, 0 → 0.5, 180 → 1. Values outside ±180 clamp to
     * the nearest end.
     */
    public static double lonToNormX(final double lon)
    {
        double result = 0.0;

        if(lon > 180.0) { result = 1.0; }
        else if(lon < -180.0) { result = 0.0; }
        else { result = (lon + 180.0) / 360.0; }

        return result;
    }

    public static double latToNormY(final double lat)
    {
        // Maps Mercator y in [-π, π] onto [0,1] with north at 0. For example lat 0 → 0.5, and lat
        // ≥ 85.05112878 → 0.
        final double sph = (PI - mercatorYOf(lat)) / (PI * 2.0);
        return sph;
    }

    public static double mercatorYOf(final double lat)
    {
        // 85.05112878 is the latitude where Mercator y reaches π. Beyond it the result is pinned
        // so the normalized range stays within [0,1].
        if (lat >= 85.05112878) { return PI;}
        else if (lat <= -85.05112878) { return -PI; }

        // Equals atanh(sin φ); lat 0 gives 0, and the value grows without bound toward the poles,
        // hence the clamp above.
        final double mercy = log((1 + sin(PI * lat / 180.0)) / (1 - sin(PI * lat / 180.0))) / 2;
        return mercy;
    }

    /**
     * Clamps a double to a supplied range.
     *
     * @param min Minimum value for clamp.
     * @param max Maximum value for clamp.
     * @return Given value if within supplied range otherwise returns min or max value appropriately.
     */
    public static double clampDouble(final double input, final double min, final double max) {
        // If min exceeds max, min is returned.
        return max(min, min(max, input));
    }

    /**
     * Clamps a float to a supplied range.
     *
     * @param min Minimum value for clamp.
     * @param max Maximum value for clamp.
     * @return Given value if within supplied range otherwise returns min or max value appropriately.
     */
    public static float clampFloat(final float input, final float min, final float max) {
        return max(min, min(max, input));
    }

    /**
     * Clamps an int to a supplied range.
     *
     * @param min Minimum value for clamp.
     * @param max Maximum value for clamp.
     * @return Given value if within supplied range otherwise returns min or max value appropriately.
     */
    public static int clampInt(final int input, final int min, final int max) {
        return max(min, min(max, input));
    }

    public static RectF toRectF(final GeoBoundingBox box)
    {
        // Because normalized Y grows southward, the top-left corner gives the smaller top value.
        return new RectF((float)toNormX(box.getTopLeft()), (float)toNormY(box.getTopLeft()), (float)toNormX(box.getBottomRight()), (float)toNormY(box.getBottomRight()));
    }

    public static GeoBoundingBox tileToBoundingBox(final int x, final int y, final int zoom, final GeoBoundingBox out_boundingBox)
    {
        // 2^zoom tiles per axis. Example: zoom 3 → 8 tiles, and tile (2,5) spans normX 0.25–0.375
        // and normY 0.625–0.75.
        final int divider = (int) Math.pow(2, zoom);
        final double normXStep = 1.0 / divider;
        final double normYStep = 1.0 / divider;
        final float normXStart = x / (float) divider;
        final float normYStart = y / (float) divider;

        // Both branches build and return a new box; the passed box is never written.
        if (out_boundingBox == null)
            return new GeoBoundingBox(toGeoCoordinate(normXStart, normYStart), toGeoCoordinate(normXStart + normXStep, normYStart + normYStep));
        else
            return new GeoBoundingBox(new GeoCoordinate(normYToLat(normYStart), normXToLon(normXStart)), new GeoCoordinate(normYToLat(normYStart + normYStep), normXToLon(normXStart + normXStep)));
    }
    //---------------------------------------------------------------------

    public static double normYToLat(final double normY)
    {
        // Inverse of latToNormY: normY 0.5 → 0°. Values outside [0,1] clamp to ±85.05112878, with
        // normY > 1 going south.
        final double lat = (normY > 1.0) ? -85.05112878 : ((normY < 0.0) ? 85.05112878 : atan(sinh(2.0 * PI * (0.5 - normY))) * 180.0 / PI);
        return lat;
    }
    //---------------------------------------------------------------------

    public static double normXToLon(final double normX)
    {
        // Inverse of lonToNormX: normX 0.5 → 0°, and values outside [0,1] clamp to ±180.
        final double lon = (normX > 1.0) ? 180.0 : ((normX < 0.0) ? -180.0 : -180.0 + normX * 360.0);
        return lon;
    }
    //---------------------------------------------------------------------

    public static GeoCoordinate toGeoCoordinate(final double normX, final double normY)
    {
        return new GeoCoordinate(normYToLat(normY), normXToLon(normX));
    }

    public static GeoPosition toGeoPosition(Location loc)
    {
        GeoCoordinate coords = new GeoCoordinate(loc.getLatitude(), loc.getLongitude(), loc.getAltitude());
        // The same accuracy value fills all three accuracy arguments. The timestamp is the moment
        // of conversion, not the Location's own fix time.
        GeoPosition position = new GeoPosition(coords, loc.getSpeed(), loc.getBearing(), loc.getAccuracy(), loc.getAccuracy(), loc.getAccuracy(), new Date(), loc.getProvider());
        return position;
    }


    public static boolean boxesOverlap(final GeoBoundingBox box1, final GeoBoundingBox box2)
    {
        // A missing box never overlaps anything.
        if(null == box1 || null == box2)
        {
            return false;
        }

        // Containment is checked in both directions in addition to intersects, so nested boxes
        // also count as overlapping.
        boolean bRet =  box1.intersects(box2) || box1.contains(box2) || box2.contains(box1);
        return bRet;
    }
    //---------------------------------------------------------------------

    public static boolean isEmptyRect(final Rect rect)
    {
        // Only the all-zero rect counts as empty; other zero-area rects do not.
        return (0 == rect.left && 0 == rect.right && 0 == rect.top && 0 == rect.bottom);
    }

}
