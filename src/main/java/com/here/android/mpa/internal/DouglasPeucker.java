/*
 * Simplifies a polyline with the Douglas–Peucker method, measuring distances between points
 * projected to screen coordinates, and appends the kept GeoCoordinates to a caller's list.
 * compress first projects all points in parallel, with one worker per processor pulling indices
 * from a shared PointBuffer counter. markPoints then walks index ranges from a stack. For each
 * range it splits the distance work across workers through a DistanceTable counter, and it clears
 * the markers of points that can be dropped. The projection is kept in a static field that the
 * converter threads read, so it must stay set for the whole run.
 */
package com.here.android.mpa.internal;

import android.graphics.PointF;
import android.util.Log;
import android.util.Pair;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolyline;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class DouglasPeucker {

    private static final String logTag = "z";

    /**
     * Set at the start of each compress call and read by the PointConverter threads.
     */
    private static GeoMath.Projection projection;

    /**
     * Returns the number of points appended to compressedLine, in their original order. The first
     * and last points are always kept. With fewer than two points, or after an interruption or a
     * worker failure, it returns 0 and appends nothing.
     */
    static int compress(double tolerance,
                        GeoMath.Projection projection,
                        GeoPolyline geoPolyline,
                        List<GeoCoordinate> compressedLine) {
        // Init the projection for this run
        DouglasPeucker.projection = projection;

        // do nothing
        if (geoPolyline.getNumberOfPoints() < 2) {
            return 0;
        }

        // tolerance is squared before use
        double squareTolerance = tolerance * tolerance;

        int numberOfPoints = geoPolyline.getNumberOfPoints();
        int numberOfCores = Runtime.getRuntime().availableProcessors();

        // A new pool is created for each call, sized to the processor count and shut down in the
        // finally block.
        ExecutorService executor = Executors.newFixedThreadPool(numberOfCores);
        Collection<Future> workerFutures = new LinkedList<Future>();

        PointBuffer pointBuffer = new PointBuffer(numberOfPoints);
        for (int i = 0; i < numberOfCores; i++) {
            workerFutures.add(executor.submit(new PointConverter(geoPolyline, pointBuffer)));
        }

        // block until all workers are finished
        try {
            for (Future f : workerFutures) {
                f.get();
            }

            // Every point starts as kept. markPoints clears markers only for points inside ranges
            // it judges flat enough.
            boolean[] markers = new boolean[numberOfPoints];
            Arrays.fill(markers, true);
            // The tolerance arrives here squared, which matches markPoints, since it compares
            // squared distances. For example, a tolerance of 3 becomes 9.
            markPoints(squareTolerance, pointBuffer.points, markers, executor, numberOfCores);

            // convert back
            int compressedCount = 0;
            for (int i = 0; i < numberOfPoints; i++) {
                if (markers[i]) {
                    compressedLine.add(geoPolyline.getPoint(i));
                    compressedCount++;
                }
            }
            return compressedCount;
        } catch (InterruptedException e) {
            Log.wtf(logTag, String.format("Error while doing Douglas Peucker compression. %s",
                    e.getMessage()));
        } catch (ExecutionException e) {
            Log.wtf(logTag, String.format("Error while doing Douglas Peucker compression. %s",
                    e.getMessage()));
        } finally {
            executor.shutdown();
        }
        return 0;
    }

    /**
     * Iterative form that uses an explicit stack of inclusive index ranges, so deep splits do not
     * grow the call stack. The endpoints of each range keep their markers. A range is split at its
     * farthest interior point when that point's squared distance reaches the tolerance; otherwise
     * all its interior points are cleared. Example: for range 0..4 with the farthest point 2 at
     * distance 5 and tolerance 9, 25 >= 9, so ranges 0..2 and 2..4 are pushed.
     */
    private static void markPoints(double tolerance, PointF[] pointsBuffer, boolean[] markers,
                                   ExecutorService executor, int workerCount)
            throws InterruptedException, ExecutionException {
        Stack<Pair<Integer, Integer>> ranges = new Stack<Pair<Integer, Integer>>();
        ranges.push(new Pair<Integer, Integer>(0, pointsBuffer.length - 1));
        while (!ranges.empty()) {
            Pair<Integer, Integer> range = ranges.pop();
            int start = range.first;
            int end = range.second;

            Pair<PointF, PointF> lineSegment = new Pair<PointF, PointF>(pointsBuffer[start],
                    pointsBuffer[end]);
            Collection<Future> workerFutures = new LinkedList<Future>();
            // The table covers interior indices only. When the endpoints are adjacent, start+1
            // exceeds end-1, so no distances are taken. That range then falls to the else branch,
            // whose fill over an empty span changes nothing.
            DistanceTable distanceTable = new DistanceTable(start + 1, end - 1);
            for (int i = 0; i < workerCount; i++) {
                workerFutures.add(executor.submit(
                        new DistanceWorker(pointsBuffer, markers, lineSegment, distanceTable)));
            }
            // Waits for every worker, so the table is complete before the maximum is read.
            for (Future f : workerFutures) {
                f.get();

            }
            workerFutures.clear();

            // find pair with max value
            Pair<Integer, Double> maxDistance = distanceTable.maxDistance();
            // With a tolerance of 0 the test 0 >= 0 holds, so ranges keep splitting and every
            // point stays marked.
            if (end - start > 1 && maxDistance.second * maxDistance.second >= tolerance) {
                ranges.push(new Pair<Integer, Integer>(start, maxDistance.first));
                ranges.push(new Pair<Integer, Integer>(maxDistance.first, end));
            } else {
                Arrays.fill(markers, start + 1, end, false);
            }
        }
    }

    /**
     * Distance from the point to the infinite line through both segment ends, computed as the
     * cross-product magnitude divided by the segment length. If both ends coincide, the plain
     * distance to that point is used instead.
     */
    private static double perpendicularDistance(PointF point, Pair<PointF, PointF> lineSegment) {
        if (lineSegment.first.x == lineSegment.second.x
                && lineSegment.first.y == lineSegment.second.y) {
            return Math.hypot(point.x - lineSegment.first.x, point.y - lineSegment.first.y);
        }
        double result = Math.abs((lineSegment.second.y - lineSegment.first.y) * point.x
                - (lineSegment.second.x - lineSegment.first.x) * point.y + lineSegment.second.x *
                lineSegment.first.y - lineSegment.second.y * lineSegment.first.x)
                / Math.sqrt(Math.pow(lineSegment.second.y - lineSegment.first.y, 2) +
                        Math.pow(lineSegment.second.x - lineSegment.first.x, 2));
        return result;
    }

    /**
     * Holds the projected points by their original index. takeNextIndex hands out each index once:
     * with size 3 it returns 0, 1 and 2, then -1 to every later caller.
     */
    private static class PointBuffer {

        PointF[] points;
        int size;
        int next = 0;

        PointBuffer(int size) {
            this.size = size;
            this.points = new PointF[size];
        }

        synchronized int takeNextIndex() {
            if (next >= this.size) {
                return -1;
            }
            return next++;
        }
    }

    /**
     * distances is indexed by absolute point index, so it is sized end+1 and the slots below start
     * stay unused.
     */
    private static class DistanceTable {

        int start;
        int end;
        double[] distances;
        int nextIndex;

        DistanceTable(int start, int end) {
            this.start = start;
            this.end = end;
            this.distances = new double[end + 1];
            nextIndex = start;
        }

        synchronized int takeNextIndex() {
            if (nextIndex > end) {
                return -1;
            }
            return nextIndex++;
        }

        // get max distance from table and corresponding index
        Pair<Integer, Double> maxDistance() {
            // The strict comparison keeps the lowest index on ties. If no distance is positive, it
            // returns start with a distance of 0.
            int maxIndex = start;
            double maxDistance = 0;
            for (int i = start; i <= end; i++) {
                if (distances[i] > maxDistance) {
                    maxDistance = distances[i];
                    maxIndex = i;
                }
            }
            return new Pair<Integer, Double>(maxIndex, maxDistance);
        }
    }

    private static class DistanceWorker implements Runnable {

        PointF[] points;
        boolean[] markers;
        Pair<PointF, PointF> lineSegment;
        DistanceTable table;

        DistanceWorker(PointF[] points, boolean[] markers, Pair<PointF, PointF> lineSegment,
                       DistanceTable table) {
            this.points = points;
            this.markers = markers;
            this.lineSegment = lineSegment;
            this.table = table;
        }

        /**
         * Each worker keeps taking indices until the table is exhausted, so faster threads take
         * more of the work. Only marked points get a distance; the others stay at 0.
         */
        @Override
        public void run() {
            int index = table.takeNextIndex();
            while (index >= 0) {
                if (markers[index]) {
                    table.distances[index] = perpendicularDistance(points[index],
                            lineSegment);
                }
                index = table.takeNextIndex();
            }
        }
    }

    private static class PointConverter implements Runnable {

        GeoPolyline polyline;
        PointBuffer buffer;

        PointConverter(GeoPolyline polyline, PointBuffer buffer) {
            this.polyline = polyline;
            this.buffer = buffer;
        }

        /**
         * Projects points by index until the buffer is exhausted. Each slot is written by exactly
         * one thread.
         */
        @Override
        public void run() {
            int index = buffer.takeNextIndex();
            while (index >= 0) {
                GeoCoordinate geoCoordinate = polyline.getPoint(index);
                PointF projectedPoint = projection.geoToScreenF(geoCoordinate);
                buffer.points[index] = projectedPoint;
                index = buffer.takeNextIndex();
            }
        }
    }
}
