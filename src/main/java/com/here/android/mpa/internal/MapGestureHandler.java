/*
 * Turns raw Android touch events on the map view into map movement and listener callbacks. onTouch
 * is the entry point. Single-pointer events also go to a platform GestureDetector, whose inner
 * listener holds single taps back so that a double tap can cancel them. The action switch sends
 * down, move, pointer-down, pointer-up, up and cancel events to the pan, pinch-zoom and
 * two-finger-tap paths. These paths share the pointer positions kept from the previous event and
 * the flags twoFingerInProgress, twoFingerActive and panActive, and they move the map through the
 * engine's animateTo. Registered listeners are asked in order until one reports an event handled;
 * for double tap, two-finger tap and pinch, only an unhandled event runs the built-in map action.
 */
package com.here.android.mpa.internal;

import android.graphics.PointF;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapGestureHandler extends BaseGestureHandler implements View.OnTouchListener, MapGesture {
    /**
     * Pan threshold in pixels: a single finger must move more than this from downX/downY on either
     * axis before handlePanMove moves the map.
     */
    static private float touchSlop = 10;
    static private float flingFriction = 0.9375f;
    static private float maxZoomStep = 2f;
    static private int flingMinDistance = 50;
    static private int flingMinVelocity = 15;
    /**
     * Delay before a single tap is dispatched; a double tap or a two-finger release within this
     * window cancels it, so single-tap listeners never also see the first half of a double tap.
     */
    static private int tapDelayMs = 800;

    private MapEngine2 mapEngine;
    private GestureListener gestureListener;
    private android.view.GestureDetector gestureDetector;

    /**
     * Set after a long press is dispatched; it blocks kinetic panning on release and is cleared
     * once listeners get onLongPressRelease.
     */
    private boolean longPressActive = false;
    /**
     * Becomes true once a move carries more than one pointer and is cleared by a single-pointer
     * ACTION_UP; while it is set, long presses are ignored.
     */
    private boolean multiTouchActive = false;

    private float downRawX;
    private float downRawY;
    private int touchX;
    private int touchY;
    /**
     * Copy of the down event taken with MotionEvent.obtain; handlePanMove stores a move event here
     * only when it is null.
     */
    private MotionEvent pendingDownEvent;

    /**
     * Pointer positions on the event being processed, in view pixels.
     */
    private double firstPointerX;
    private double firstPointerY;
    private double secondPointerX;
    private double secondPointerY;

    /**
     * Pointer positions from the previous processed event; pan and pinch compute their deltas
     * against these and then overwrite them, so each reseed (down, second pointer down, change in
     * finger count) prevents a jump.
     */
    private double previousFirstX;
    private double previousFirstY;
    private double previousSecondX;
    private double previousSecondY;

    /**
     * View position of the first pointer at ACTION_DOWN, the origin for the touchSlop test.
     */
    private int downX;
    private int downY;

    /**
     * Positions of both fingers when the second one went down; null means there is no two-finger
     * tap candidate.
     */
    private Pair<TouchPoint, TouchPoint> initialPointers = null;

    /**
     * True while two fingers may still count as a tap; checkTwoFingerTapSlop clears it on too much
     * movement or too much time.
     */
    private boolean twoFingerActive = false;
    private long twoFingerTapTimeoutMs = 1000L;
    private double twoFingerTapSlop = 5.0;

    /**
     * Set once a move carries two pointers; while it is set, single-pointer moves do not pan, and
     * ACTION_UP clears it.
     */
    private boolean twoFingerInProgress = false;
    /**
     * Set by a double-tap zoom so that the release ending it does not start kinetic panning; every
     * single-pointer release resets it.
     */
    private boolean zoomAnimating = false;

    /**
     * Copy-on-write so that listeners can be added or removed while a dispatch loop is iterating,
     * including dispatches posted from tap timers.
     */
    List<MapGesture.OnGestureListener> gestureListeners = new CopyOnWriteArrayList<>();

    // Gestures configuration
    private boolean panningEnabled = true;
    private boolean kineticFlickEnabled = true;
    private boolean pinchEnabled = true;
    private boolean singleTapEnabled = true;
    private boolean doubleTapEnabled = true;
    private boolean longPressEnabled = true;
    private boolean twoFingerTapEnabled = true;
    private boolean twoFingerPanningEnabled = true;
    private boolean fixedMapCenterOnMapRotateZoom = false;

    public MapGestureHandler(MapEngine2 mapEngine) {
        this.mapEngine = mapEngine;
        // Placeholder touch with -1 coordinates and id until the first down records a real
        // position.
        this.lastTouch = new TouchPoint(-1, -1, -1);

        this.gestureListener = new GestureListener();
        // onTouch feeds this detector only single-pointer events, so taps, double taps and long
        // presses are recognised for one finger only.
        this.gestureDetector = new android.view.GestureDetector(this.mapEngine.getContext(), this.gestureListener);

        this.screenQuad = new ScreenQuad(new PointF(0, 0), new PointF(0, 0), new PointF(1, 0), new PointF(1, 1));
    }

    /**
     * Converts detector callbacks into listener dispatches; single taps wait on timers so that a
     * later double tap can withdraw them.
     */
    private class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        /**
         * One Timer per single tap still waiting; each TapTask removes its own timer after it
         * runs.
         */
        private List<Timer> pendingTaps = new CopyOnWriteArrayList<>();

        /**
         * Stops every waiting tap timer so its tap is never dispatched; used when a two-finger
         * gesture ends.
         */
        public void cancelPendingTaps() {
            for (Timer timer : pendingTaps) {
                timer.cancel();
            }
            pendingTaps.clear();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The enabled check runs when the tap happens, so a tap already scheduled is still
            // delivered if single taps are disabled afterwards.
            if (singleTapEnabled) {
                Timer pendingTimer = new Timer();
                pendingTimer.schedule(new TapTask(new PointF(e.getX(), e.getY()), pendingTimer), tapDelayMs);
                pendingTaps.add(pendingTimer);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Cancels the pending single tap from the first half of the pair, then offers the
            // double tap to listeners and zooms in at the touch point only if none handles it.
            if (doubleTapEnabled) {
                for (Timer timer : pendingTaps) {
                    timer.cancel();
                }
                pendingTaps.clear();

                PointF point = new PointF(e.getX(), e.getY());
                if (!dispatchDoubleTap(point)) {
                    zoomInAtPoint(e);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Ignored once a multi-touch move has been seen, so a long hold during a pinch is not
            // reported.
            if (longPressEnabled && !multiTouchActive) {
                PointF point = new PointF(e.getX(), e.getY());
                dispatchLongPress(point);
                longPressActive = true;
            }
        }

        /**
         * Runs on the timer's own thread after tapDelayMs, so the dispatch is posted to the UI
         * thread; afterwards it drops its timer from pendingTaps and cancels it, which ends that
         * timer's background thread.
         */
        private class TapTask extends TimerTask {
            private final PointF tapPoint;
            private final Timer timer;

            public TapTask(PointF point, Timer timer) {
                super();
                this.tapPoint = new PointF(point.x, point.y);
                this.timer = timer;
            }

            @Override
            public void run() {
                com.here.android.mpa.internal.UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dispatchSingleTap(tapPoint)) {
                            Logger.e("GestureListener", "no handler to tap event");
                        }
                    }
                });
                pendingTaps.remove(timer);
                timer.cancel();
            }
        }
    }

    /**
     * Picks one path in priority order: a live two-finger tap candidate, then a two-finger pan,
     * then a plain one-pointer release. Example: two fingers lift within 1 s without drifting 5
     * px, twoFingerActive is still true, so the two-finger tap path runs even though ACTION_UP
     * reports one pointer.
     */
    private void endTouchGesture(MotionEvent e) {
        int count = e.getPointerCount();
        boolean needRefresh = false;
        if (this.twoFingerTapEnabled && twoFingerActive) {
            //two finger tap
            needRefresh = handleTwoFingerUp(e);
        } else if (this.twoFingerPanningEnabled && twoFingerInProgress) {
            needRefresh = handleGestureCancel(e);
        } else if (count == 1) {
            needRefresh = endSinglePointer(e);
        }

        if (needRefresh) {
            // Refreshes once, after whichever branch ran reports a change.
            mapEngine.refresh();
        }
    }

    /**
     * Fires {@link OnGestureListener#onPinchZoomEvent}
     */
    private boolean dispatchPinchZoom(float scale, PointF centerPoint) {
        // The first listener that returns true stops the loop, and handlePinchZoom then leaves the
        // map unmoved.
        boolean handled = false;
        for (OnGestureListener listener : gestureListeners) {
            handled = listener.onPinchZoomEvent(scale, centerPoint);
            if (handled) {
                break;
            }
        }
        return handled;
    }

    /**
     * Fires {@link OnGestureListener#onMapObjectsSelected} or {@link OnGestureListener#onTapEvent}
     */
    private boolean dispatchSingleTap(PointF pt) {
        // Objects inside the touch rectangle are merged with objects exactly at the point; if
        // getObjectsInRect returns null, object selection is skipped and only onTapEvent is
        // offered.
        boolean handled = false;
        List<ViewObject> selectedMins = mapEngine.getObjectsInRect(mapEngine.getTouchRect(pt));
        List<ViewObject> selected = mapEngine.getObjectsAt(pt);
        if (selectedMins != null) {
            if (selected != null && selected.size() > 0) {
                //add distinct items only
                for (ViewObject viewObject : selected) {
                    // Uses equals-based contains, so an object found by both queries is reported
                    // once.
                    if (!selectedMins.contains(viewObject)) {
                        selectedMins.add(viewObject);
                    }
                }
            }
            if (selectedMins.size() > 0) {
                for (OnGestureListener listener : gestureListeners) {
                    handled = listener.onMapObjectsSelected(selectedMins);
                    if (handled) {
                        break;
                    }
                }
            }
        }

        // Falls back to a plain tap when nothing was selected or no listener took the selection.
        if (!handled) {
            for (OnGestureListener listener : gestureListeners) {
                handled = listener.onTapEvent(pt);
                if (handled) {
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * Fires {@link OnGestureListener#onDoubleTapEvent}
     */
    private boolean dispatchDoubleTap(PointF pt) {
        // The result decides whether onDoubleTap runs its built-in zoom in.
        boolean handled = false;
        for (OnGestureListener listener : gestureListeners) {
            handled = listener.onDoubleTapEvent(pt);
            if (handled) {
                break;
            }
        }
        return handled;
    }

    /**
     * Clears panActive before trying kinetic panning, so the later check shows whether panning is
     * still active; onPanEnd fires now only if it is not.
     */
    private boolean endSinglePointer(MotionEvent e) {
        if (panActive) {
            this.panActive = false;
            if (kineticFlickEnabled && !this.zoomAnimating && !longPressActive) {
                startKineticPanning();
            }
            if (!this.panActive) {
                notifyPanEnd();
            }
        }

        if (longPressActive) {
            notifyLongPressRelease();
            longPressActive = false;
        }

        this.zoomAnimating = false;
        // Always reports a change, so endTouchGesture refreshes after every one-pointer release.
        return true;
    }

    /**
     * Fires {@link OnGestureListener#onLongPressEvent}
     */
    private boolean dispatchLongPress(PointF pt) {
        boolean handled = false;
        for (OnGestureListener listener : gestureListeners) {
            handled = listener.onLongPressEvent(pt);
            if (handled) {
                break;
            }
        }
        return handled;
    }

    /**
     * Drops waiting single taps first, so one finger of the pair is not also reported as a tap,
     * then clears the candidate so the next second-pointer down can start a new one.
     */
    private boolean handleTwoFingerUp(MotionEvent e) {
        gestureListener.cancelPendingTaps();
        handleTwoFingerTap(e);
        initialPointers = null;
        twoFingerActive = false;
        return true;
    }

    private boolean dispatchTwoFingerTap(PointF pt) {
        // The tap point passed in is the event's primary pointer position.
        boolean handled = false;
        for (OnGestureListener listener : gestureListeners) {
            handled = listener.onTwoFingerTapEvent(pt);
            if (handled) {
                break;
            }
        }
        return handled;
    }

    /**
     * Ending a two-finger pan discards waiting taps and any kinetic motion.
     */
    private boolean handleGestureCancel(MotionEvent e) {
        gestureListener.cancelPendingTaps();
        stopKineticMotion();
        return true;
    }

    /**
     * Kinetic motion always stops on touch down; only a down while no pan is active seeds the pan
     * state and fires onPanStart.
     */
    private void handleTouchDown(MotionEvent e) {
        stopKineticMotion();

        if (!panActive) {
            panActive = true;

            notifyPanStart();

            lastTouch.set(e.getX(), e.getY(), e.getPointerId(0));
            lastEventTime = System.currentTimeMillis();

            downRawX = e.getRawX();
            touchX = (int) downRawX;
            downRawY = e.getRawY();
            touchY = (int) downRawY;

            e.getEventTime();

            // Kept as a copy because the platform recycles MotionEvent instances after dispatch.
            pendingDownEvent = MotionEvent.obtain(e);

            mapEngine.setSuspended(false);
            // Re-targets the engine at its current centre and zoom with no animation before
            // panning builds on getPendingX/getPendingY.
            mapEngine.animateTo(GeoMath.toSceneX(mapEngine.getCenter2()), GeoMath.toSceneY(mapEngine.getCenter2()), mapEngine.getZoomLevel(), Map.Animation.NONE, true);
        }
    }

    private void beginTwoFingerTracking(MotionEvent e) {
        // Records pointer indexes 0 and 1 once per candidate; a non-null initialPointers blocks
        // re-seeding until the candidate is dropped or completed.
        if (twoFingerTapEnabled && initialPointers == null) {
            twoFingerActive = true;
            initialPointers = new Pair<>(
                    new TouchPoint(e.getX(0), e.getY(0), 0),
                    new TouchPoint(e.getX(1), e.getY(1), 1));
        }
    }

    private void handleMove(MotionEvent e) {
        // Exactly two pointers pinch, one pointer pans unless a two-finger gesture is running, and
        // any other pointer count does nothing.
        int count = e.getPointerCount();
        if (count == 2) {
            //pinch zoom with maybe panning
            if (twoFingerTapEnabled) {
                checkTwoFingerTapSlop(e);
            }
            handlePinchZoom(e);
            twoFingerInProgress = true;
        } else if (count == 1 && !twoFingerInProgress) {
            //pan
            handlePanMove(e);
        }
    }

    private void handlePinchZoom(MotionEvent e) {
        // Returns early only when both features are off; with one of them on, the map still
        // follows the other.
        if (!twoFingerPanningEnabled && !pinchEnabled) {
            return;
        }
        firstPointerX = e.getX(0);
        firstPointerY = e.getY(0);
        secondPointerX = e.getX(1);
        secondPointerY = e.getY(1);

        //calculate center
        double xc = (firstPointerX + secondPointerX) / 2;
        double yc = (firstPointerY + secondPointerY) / 2;

        //calculate relative zoom i.e. distance multiplier
        double distance = Math.sqrt(Math.pow(firstPointerX - secondPointerX, 2) + Math.pow(firstPointerY - secondPointerY, 2));
        double distancePrevios = Math.sqrt(Math.pow(previousFirstX - previousSecondX, 2) + Math.pow(previousFirstY - previousSecondY, 2));
        // Ratio of current to previous finger spacing, or 1 with pinch disabled. Spreading from 100
        // to 150 px gives 1.5, so
        // zoom level 10 becomes 10.5 on the next line, and listeners receive 10 / 10.5 ≈ 0.952 as
        // the scale.
        double zoomDelta = pinchEnabled ? distance / distancePrevios : 1.0;
        double zoomStart = mapEngine.getZoomLevel();
        double zoomEnd = !pinchEnabled ? zoomStart : zoomStart + (zoomDelta - 1);

        if (pinchEnabled && dispatchPinchZoom((float) (zoomStart / zoomEnd), new PointF((float) xc, (float) yc))) {
            return;
        }

        touchX = (int) firstPointerX;
        touchY = (int) firstPointerY;

        // The object returned here provides screenToGeo for both the pan and the zoom-anchor
        // steps.
        MapProjection projection = mapEngine.getGestureHandler();
        double xAsg = mapEngine.getPendingX();
        double yAsg = mapEngine.getPendingY();

        // Two-finger pan: the new centre is the geo point at the view centre shifted back by how
        // far the finger midpoint moved. Example: in a 600x800 view, with the midpoint moving from
        // (300,400) to (320,400), xs = 300 + 300 - 320 = 280, so the point at (280,400) becomes
        // the centre and the content follows the fingers 20 px right.
        if (this.twoFingerPanningEnabled && !fixedMapCenterOnMapRotateZoom) {
            //calculate screen center
            double prevXc = (previousFirstX + previousSecondX) / 2;
            double prevYc = (previousFirstY + previousSecondY) / 2;
            double xs = prevXc + mapEngine.getViewWidth() / 2.0 - xc;
            double ys = prevYc + mapEngine.getViewHeight() / 2.0 - yc;
            GeoCoordinate coord = projection.screenToGeo((float) xs, (float) ys);
            xAsg = GeoMath.toSceneX(coord);
            yAsg = GeoMath.toSceneY(coord);
        }

        //calculate center approx
        float xct = (float) xc;
        float yct = (float) yc;
        GeoCoordinate coord2 = projection.screenToGeo(xct, yct);
        double xAs0 = GeoMath.toSceneX(coord2);
        double yAs0 = GeoMath.toSceneY(coord2);
        // Keeps the scene point under the finger midpoint fixed while zooming: the offset from
        // that point to the target centre is divided by zoomDelta. Example: an offset of 0.2 scene
        // units with zoomDelta 2 becomes 0.1.
        double yAs = yAs0 + (yAsg - yAs0) / zoomDelta;
        // With a fixed centre the pending centre is used unchanged, because the two-finger pan
        // step above was skipped.
        double xAs = fixedMapCenterOnMapRotateZoom ? xAsg : xAs0 + (xAsg - xAs0) / zoomDelta;
        yAs = fixedMapCenterOnMapRotateZoom ? yAsg : yAs;

        // The engine's centre pixel is switched to the midpoint (or the view centre when fixed)
        // only for this animateTo and then put back.
        PointF oldCenter = mapEngine.getCenterPixel();
        mapEngine.setCenterPixel(new PointF(fixedMapCenterOnMapRotateZoom ? (float) (mapEngine.getViewWidth() / 2.0) : xct,
                fixedMapCenterOnMapRotateZoom ? (float) (mapEngine.getViewHeight() / 2.0) : yct));
        mapEngine.animateTo(xAs, yAs, zoomEnd, Map.Animation.NONE, true);
        mapEngine.setCenterPixel(oldCenter);

        // Saved for the next move event, so each pinch step is measured against the one before it.
        previousFirstX = firstPointerX;
        previousFirstY = firstPointerY;
        previousSecondX = secondPointerX;
        previousSecondY = secondPointerY;

        // Keeps the engine suspended while fingers move; ACTION_DOWN and handleTouchDown set it
        // back to false.
        mapEngine.setSuspended(true);
    }

    /**
     * Fires {@link OnGestureListener#onPanStart}
     */
    private void notifyPanStart() {
        // Runs at once on the UI thread and is posted there from any other thread, so listeners
        // always get onPanStart on the UI thread.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (OnGestureListener listener : gestureListeners) {
                    listener.onPanStart();
                }
            }
        };
        if (!ThreadChecker.isOffUiThread()) {
            r.run();
        } else {
            com.here.android.mpa.internal.UiThread.post(r);
        }
    }

    private void handlePanMove(MotionEvent e) {
        if (!this.panningEnabled) {
            return;
        }
        if (e != null) {
            firstPointerX = e.getX(0);
            firstPointerY = e.getY(0);

            int x = touchX = (int) firstPointerX;
            int y = touchY = (int) firstPointerY;

            // for slow scrolling, use tap rather than swipe logic; touch slop is (+- 10 pixels)
            if (Math.abs(x - downX) > MapGestureHandler.touchSlop || Math.abs(y - downY) > MapGestureHandler.touchSlop) {
                // begin swipe;
                // calculate transition on the screen (in pixels)
                // divide by scaled dimensions to get it in scene units

                double scaledTileSize = mapEngine.getScaledTileSize();
                // Screen pixels are divided by the scaled tile size to give scene units and
                // subtracted so the content follows the finger. Example: +30 px in x with a tile
                // size of 256 lowers pending X by about 0.117.
                double deltaUnitsX = mapEngine.getPendingX() - (this.firstPointerX - this.previousFirstX) / scaledTileSize;
                double deltaUnitsY = mapEngine.getPendingY() - (this.firstPointerY - this.previousFirstY) / scaledTileSize;

                mapEngine.animateTo(deltaUnitsX, deltaUnitsY, mapEngine.getZoomLevel(), Map.Animation.NONE, true);

                mapEngine.setSuspended(true);
            }

            // Updated on every move, even inside the slop, so crossing the threshold applies only
            // the latest step and not the whole distance from the down point.
            previousFirstX = firstPointerX;
            previousFirstY = firstPointerY;

            if (pendingDownEvent == null) {
                pendingDownEvent = e;
            }

            // Velocity in pixels per millisecond since the previous event, passed to the base
            // class.
            long elps = System.currentTimeMillis() - lastEventTime;
            onPointerPairChangedVelocity((touchX - lastTouch.getPoint().x) / elps, (touchY - lastTouch.getPoint().y) / elps);

            lastTouch.set(e.getX(), e.getY(), e.getPointerId(0));
            lastEventTime = System.currentTimeMillis();
        }
    }

    /**
     * Fires {@link OnGestureListener#onPanEnd}
     */
    private void notifyPanEnd() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (OnGestureListener listener : gestureListeners) {
                    listener.onPanEnd();
                }
            }
        };
        if (!ThreadChecker.isOffUiThread()) {
            r.run();
        } else {
            com.here.android.mpa.internal.UiThread.post(r);
        }
    }

    private void handleTwoFingerTap(MotionEvent e) {
        // Listeners get the tap first; if none handles it, the map zooms out one level at its
        // centre.
        if (!this.twoFingerTapEnabled) {
            return;
        }
        if (!dispatchTwoFingerTap(new PointF(e.getX(), e.getY()))) {
            zoomOutAtCenter(e);
        }
    }

    /**
     * Fires {@link OnGestureListener#onLongPressRelease}
     */
    private void notifyLongPressRelease() {
        // Every listener is called on the caller's thread, with no stop at the first handler.
        for (OnGestureListener listener : gestureListeners) {
            listener.onLongPressRelease();
        }
    }

    private void zoomInAtPoint(MotionEvent e) {
        // Set before the readiness checks, so even a double tap that ends up not zooming
        // suppresses kinetic panning on the next release.
        zoomAnimating = true;

        MapProjection projection = mapEngine.getGestureHandler();

        if (projection != null && projection.isReady()) {
            double zoomFrom = mapEngine.getZoomLevel();
            double maxZoom = mapEngine.getMaxZoom();
            if (zoomFrom < maxZoom) {
                // The target is one level up, limited to 2 to 20; zoomDelta is the resulting scale
                // factor. Example: 12 to 13 gives 2, so the new centre sits halfway between the
                // tapped point and the old centre, and the tapped point stays under the finger.
                double zoomEndLog = GeoMath.clamp(zoomFrom + 1.0, 2.0, 20.0);
                double zoomDelta = Math.pow(2.0, zoomEndLog) / Math.pow(2.0, zoomFrom);

                //calculate center approx
                GeoCoordinate coord2 = projection.screenToGeo(e.getX(), e.getY());
                double xAs0 = GeoMath.toSceneX(coord2);
                double yAs0 = GeoMath.toSceneY(coord2);

                //calculate portion of relative displacement
                //end scene coords
                double xAs = xAs0 + (mapEngine.getPendingX() - xAs0) / zoomDelta;
                double yAs = yAs0 + (mapEngine.getPendingY() - yAs0) / zoomDelta;

                mapEngine.animateTo(xAs, yAs, zoomEndLog, Map.Animation.LINEAR, true);
            }
        }
    }

    private void zoomOutAtCenter(MotionEvent e) {
        //one level up at map center
        GeoCoordinate coord2 = mapEngine.getCenter2();
        // One level down from the current zoom at the current centre; the touch position does not
        // affect it.
        double zoomEndLog = mapEngine.getZoomLevel() - 1;
        double xAs = GeoMath.toSceneX(coord2);
        double yAs = GeoMath.toSceneY(coord2);

        mapEngine.animateTo(xAs, yAs, zoomEndLog, Map.Animation.LINEAR, true);
    }

    private void checkTwoFingerTapSlop(MotionEvent event) {
        // A candidate is dropped when either finger moves more than twoFingerTapSlop pixels from
        // where it landed, or when the event comes more than twoFingerTapTimeoutMs after
        // lastEventTime. Example: one finger drifting 6 px ends the candidate, and the lift then
        // follows the two-finger pan path.
        if (!twoFingerActive || initialPointers == null) {
            return;
        }
        TouchPoint firstTouch = new TouchPoint(event.getX(0), event.getY(0), 0);
        TouchPoint secondTouch = new TouchPoint(event.getX(1), event.getY(1), 0);
        double checkFirst = initialPointers.first.distanceTo(firstTouch);
        double checkSecond = initialPointers.second.distanceTo(secondTouch);
        if ((event.getEventTime() - lastEventTime) > twoFingerTapTimeoutMs ||
                checkFirst > twoFingerTapSlop ||
                checkSecond > twoFingerTapSlop) {
            initialPointers = null;
            twoFingerActive = false;
        }
    }

    @Override
    protected void onPointerPairChanged(TouchPoint firstPointer, TouchPoint secondPointer) {
        mapEngine.panByOffset(firstPointer.getPoint(), secondPointer.getPoint());
    }

    @Override
    public boolean isKineticPanEnabled() {
        return kineticFlickEnabled;
    }

    @Override
    public void addOnGestureListener(OnGestureListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per dispatch.
        if (listener != null && !gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    @Override
    protected synchronized void resetGestureState() {
        boolean panPrev = panActive;
        super.resetGestureState();
        if (panPrev) {
            notifyPanEnd();
        }
    }

    @Override
    public void cancelKineticPanning() {
        resetGestureState();
    }

    @Override
    public boolean isAutoSnapToNorthEnabled() {
        // Auto snap to north, rotation and tilt always report false, and their setters throw.
        return false;
    }

    @Override
    public boolean isDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    @Override
    public boolean isFixedMapCenterOnMapRotateZoom() {
        return fixedMapCenterOnMapRotateZoom;
    }

    @Override
    public boolean isKineticFlickEnabled() {
        return kineticFlickEnabled;
    }

    @Override
    public boolean isLongPressEnabled() {
        return longPressEnabled;
    }

    @Override
    public boolean isPanningEnabled() {
        return panningEnabled;
    }

    @Override
    public boolean isPinchEnabled() {
        return pinchEnabled;
    }

    @Override
    public boolean isRotateEnabled() {
        return false;
    }

    @Override
    public boolean isSingleTapEnabled() {
        return singleTapEnabled;
    }

    @Override
    public boolean isTiltEnabled() {
        return false;
    }

    @Override
    public boolean isTwoFingerPanningEnabled() {
        return twoFingerPanningEnabled;
    }

    @Override
    public boolean isTwoFingerTapEnabled() {
        return twoFingerTapEnabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Events are forwarded to the detector, to the engine and then to the action switch, in
        // that order.
        int count = e.getPointerCount();

        if (e.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(e);
        }
        float pt[] = new float[]{e.getX(), e.getY()};

        PointF screenCoord = new PointF(pt[0], pt[1]);
        mapEngine.screenToGeo(screenCoord);
        e.setLocation(pt[0], pt[1]);
        // The engine gets the event first; if it handles it, down, move and up skip the gesture
        // logic, while pointer down, pointer up and cancel still run.
        boolean handled = mapEngine.onTouchEvent(e);
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // order of events: MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN (for each finger)
                if (((e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1) {
                    this.firstPointerX = this.previousFirstX = e.getX(0);
                    this.firstPointerY = this.previousFirstY = e.getY(0);
                    this.secondPointerX = this.previousSecondX = e.getX(1);
                    this.secondPointerY = this.previousSecondY = e.getY(1);
                    beginTwoFingerTracking(e);
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                int idx = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                // Lifting either of the first two pointers stops any engine motion in progress.
                if (idx == 0 || idx == 1) {
                    mapEngine.stop();
                }
            }
            break;

            case MotionEvent.ACTION_DOWN:
                if (count == 1) {
                    this.previousFirstX = e.getX(0);
                    this.previousFirstY = e.getY(0);
                } else if (count > 1) {
                    this.previousFirstX = e.getX(0);
                    this.previousFirstY = e.getY(0);
                    this.previousSecondX = e.getX(1);
                    this.previousSecondY = e.getY(1);
                }

                mapEngine.setSuspended(false);
                // A down during a two-finger gesture, or one the engine handled, starts no pan.
                if (!handled && !twoFingerInProgress) {
                    handleTouchDown(e);
                }

                this.downX = (int) e.getX(0);
                this.downY = (int) e.getY(0);
                break;

            case MotionEvent.ACTION_UP:
                // ACTION_UP always comes from the last pointer, which ends the multi-touch state.
                if (count == 1) {
                    this.multiTouchActive = false;
                }

                if (!handled) {
                    endTouchGesture(e);
                }
                // Cleared even when the engine handled the event, so the next touch starts fresh.
                twoFingerInProgress = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (count > 1) {
                    this.multiTouchActive = true;
                }

                if (!handled) {
                    // The first move with several pointers reseeds the previous positions, so the
                    // pinch ratio starts at 1 and the midpoint pan starts at 0.
                    if (!twoFingerInProgress && count > 1) {
                        this.previousFirstX = e.getX(0);
                        this.previousFirstY = e.getY(0);
                        this.previousSecondX = e.getX(1);
                        this.previousSecondY = e.getY(1);

                        twoFingerInProgress = true;
                    }
                    // Dropping back to one finger reseeds the position, resets the state (firing
                    // onPanEnd if needed) and restarts the velocity timing, so handleMove then
                    // pans without a jump.
                    if (twoFingerInProgress && count == 1) {
                        this.previousFirstX = e.getX(0);
                        this.previousFirstY = e.getY(0);

                        resetGestureState();

                        lastTouch.set(e.getX(), e.getY(), e.getPointerId(0));
                        lastEventTime = System.currentTimeMillis();

                        twoFingerInProgress = false;
                    }
                    mapEngine.setSuspended(true);
                    handleMove(e);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends like cancelKineticPanning, with onPanEnd if a pan was
                // running.
                resetGestureState();
                break;
        }
        // The event is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void removeOnGestureListener(OnGestureListener listener) {
        if (listener != null) {
            gestureListeners.remove(listener);
        }
    }

    @Override
    public MapGesture setAllGesturesEnabled(boolean enabled) {
        // Switches eight gesture flags together; fixedMapCenterOnMapRotateZoom is left as it is.
        return setDoubleTapEnabled(enabled)
                .setKineticFlickEnabled(enabled)
                .setLongPressEnabled(enabled)
                .setPanningEnabled(enabled)
                .setPinchEnabled(enabled)
                .setSingleTapEnabled(enabled)
                .setTwoFingerPanningEnabled(enabled)
                .setTwoFingerTapEnabled(enabled);
    }

    /**
     * Always throws, like setRotateEnabled and setTiltEnabled, matching the getters that return
     * false.
     */
    @Override
    public MapGesture setAutoSnapToNorthEnabled(boolean enabled) {
        throw new UnsupportedOperationException("AutoSnapToNorth is not supported in this SDK");
    }

    @Override
    public MapGesture setDoubleTapEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
        return this;
    }

    @Override
    public MapGesture setFixedMapCenterOnMapRotateZoom(boolean isFixed) {
        this.fixedMapCenterOnMapRotateZoom = isFixed;
        return this;
    }

    @Override
    public MapGesture setKineticFlickEnabled(boolean enabled) {
        this.kineticFlickEnabled = enabled;
        return this;
    }

    @Override
    public MapGesture setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
        return this;
    }

    @Override
    public MapGesture setPanningEnabled(boolean enabled) {
        this.panningEnabled = enabled;
        return this;
    }

    @Override
    public MapGesture setPinchEnabled(boolean enabled) {
        this.pinchEnabled = enabled;
        return this;
    }

    @Override
    public MapGesture setRotateEnabled(boolean enabled) {
        throw new UnsupportedOperationException("Rotation is not supported in this SDK");
    }

    @Override
    public MapGesture setSingleTapEnabled(boolean enabled) {
        this.singleTapEnabled = enabled;
        return this;
    }

    @Override
    public MapGesture setTiltEnabled(boolean enabled) {
        throw new UnsupportedOperationException("Tilt is not supported in this SDK");
    }

    @Override
    public MapGesture setTwoFingerPanningEnabled(boolean enabled) {
        this.twoFingerPanningEnabled = enabled;
        return this;
    }

    @Override
    public MapGesture setTwoFingerTapEnabled(boolean enabled) {
        this.twoFingerTapEnabled = enabled;
        return this;
    }

}
