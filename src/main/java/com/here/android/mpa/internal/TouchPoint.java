/*
 * Holds one touch position with its pointer id, gives the distance between two touches, and can be
 * reused through set. Equality and hashing use only the coordinates, so two touches with different
 * ids at the same position are equal.
 */
package com.here.android.mpa.internal;

import android.graphics.PointF;

/**
 * Helper class for tracking points of multitouch events
 */
class TouchPoint {
    private PointF point = new PointF();
    int id;

    public TouchPoint(final float x, final float y, final int id) {
        point.x = x;
        point.y = y;
        this.id = id;
    }

    public double distanceTo(final TouchPoint point2) {
        // Straight-line distance in the same units as the coordinates: (0, 0) to (3, 4) gives 5.
        return Math.sqrt(
                (point2.point.x - point.x) * (point2.point.x - point.x) +
                        (point2.point.y - point.y) * (point2.point.y - point.y)
        );
    }

    public PointF getPoint() {
        // Returns the internal PointF, so any change the caller makes to it moves this touch
        // point.
        return point;
    }

    public void set(final float x, final float y, final int id) {
        this.point.x = x;
        this.point.y = y;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TouchPoint)) return false;

        TouchPoint temp = (TouchPoint) obj;
        return this.point.x == temp.point.x && this.point.y == temp.point.y;
    }

    @Override
    public int hashCode() {
        // Built from the same two coordinates that equals compares, so points that compare equal
        // get the same hash.
        return 37 * (259 + Float.floatToIntBits(this.point.x)) + Float.floatToIntBits(this.point.y);
    }

    @Override
    public String toString() {
        return "TouchPoint x: " + point.x + " y:" + point.y;
    }
}
