/*
 * Checks polyline simplification with a 5-pixel tolerance on a fixed projection near the equator.
 * Points closer than that to the simplified line are dropped and corners are kept. A closed ring
 * keeps every corner and its repeated end point.
 */
package com.here.android.mpa.internal;

import static org.junit.Assert.assertEquals;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DouglasPeuckerTest {

    /** A projection at the equator where 0.0001 degree is 10 pixels. */
    private static GeoMath.Projection projection() {
        GeoCoordinate center = new GeoCoordinate(0, 0.002);
        GeoBoundingBox box = new GeoBoundingBox(new GeoCoordinate(0.01, 0), new GeoCoordinate(-0.01, 0.01));
        MapEngine2.MapEngineState state = new MapEngine2().new MapEngineState(center, 10, box, null, 256);
        GeoMath.Projection projection = new GeoMath.Projection();
        projection.update(state, 36000000, box.getTopLeft(), box.getBottomRight(), box);
        return projection;
    }

    @Test
    public void simplifiesAPolylineToItsCorners() {
        // East along the equator, with 1 px of noise at b, then north from the corner c.
        GeoCoordinate a = new GeoCoordinate(0, 0), b = new GeoCoordinate(0.00001, 0.001), c = new GeoCoordinate(0, 0.002);
        GeoCoordinate d = new GeoCoordinate(0.001, 0.002), e = new GeoCoordinate(0.002, 0.002);
        List<GeoCoordinate> out = new ArrayList<>();
        // compress appends the kept points to out and returns how many it kept.
        int kept = DouglasPeucker.compress(5, projection(), new GeoPolyline(Arrays.asList(a, b, c, d, e)), out);
        assertEquals(Arrays.asList(a, c, e), out);
        assertEquals(3, kept);
    }

    @Test
    public void keepsTheCornersOfAClosedPolyline() {
        GeoCoordinate a = new GeoCoordinate(0, 0), c = new GeoCoordinate(0, 0.002), e = new GeoCoordinate(0.002, 0.002);
        List<GeoCoordinate> out = new ArrayList<>();
        // The first and last points are the same coordinate here. The expected output keeps both
        // ends as well as c and e.
        DouglasPeucker.compress(5, projection(), new GeoPolyline(Arrays.asList(a, c, e, a)), out);
        assertEquals(Arrays.asList(a, c, e, a), out);
    }
}
