/*
 * Checks the map projection helpers. Distance agrees with Android's Location.distanceBetween
 * within 0.5%. A coordinate survives the trip to normalised x and y and back. Tile 0/0/0 spans the
 * whole map between about ±85.05 degrees latitude. Out-of-range input gives a distance of -1 or a
 * clamped x.
 */
package com.here.android.mpa.internal;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoProjectionTest {

    @Test
    public void distanceAndProjectionRoundTrip() {
        float[] metres = new float[1];
        Location.distanceBetween(48.8566, 2.3522, 51.5074, -0.1278, metres);
        // The tolerance is 0.5% of the reference distance, which is about 1.7 km on the roughly
        // 340 km between these two points.
        assertEquals(metres[0], GeoProjection.distanceMeters(48.8566, 2.3522, 51.5074, -0.1278), metres[0] * 0.005);

        GeoCoordinate mecca = new GeoCoordinate(21.4225, 39.8262);
        GeoCoordinate back = GeoProjection.toGeoCoordinate(GeoProjection.toNormX(mecca), GeoProjection.toNormY(mecca));
        assertEquals(21.4225, back.getLatitude(), 1e-9);
        assertEquals(39.8262, back.getLongitude(), 1e-9);
        // The equator maps to the middle of the normalised y range.
        assertEquals(0.5, GeoProjection.toNormY(new GeoCoordinate(0, 0)), 1e-12);

        GeoBoundingBox world = GeoProjection.tileToBoundingBox(0, 0, 0, null);
        assertEquals(85.05112878, world.getTopLeft().getLatitude(), 1e-6);
        assertEquals(-180, world.getTopLeft().getLongitude(), 1e-9);
        assertEquals(-85.05112878, world.getBottomRight().getLatitude(), 1e-6);
        assertEquals(180, world.getBottomRight().getLongitude(), 1e-9);
    }

    @Test
    public void outOfRangeCoordinatesGiveNoDistance() {
        assertEquals(-1.0, GeoProjection.distanceMeters(91, 0, 0, 0), 0);
        // Longitudes beyond ±180 are clamped to the edges 0 and 1 rather than wrapped around.
        assertEquals(0.0, GeoProjection.lonToNormX(-200), 0);
        assertEquals(1.0, GeoProjection.lonToNormX(200), 0);
    }
}
