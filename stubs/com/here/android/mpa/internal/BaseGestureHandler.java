package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served; the renderer, tile server and
 * place server are not rebuilt): the gesture state shared by gesture
 * handlers: last touch, screen quad, pan flag and kinetic flick velocity. The velocity decays by
 * the fling friction on each onDrawFrame; moving the map by it is left to kineticPanBy, which has
 * no map to move here.
 */
abstract class BaseGestureHandler {

    private static final float KINETIC_FRICTION = 0.9375f;
    private static final float KINETIC_STOP = 0.01f;

    TouchPoint lastTouch;
    ScreenQuad screenQuad;
    boolean panActive;
    long lastEventTime;

    private float velocityX;
    private float velocityY;
    private boolean kineticActive;
    private long lastFrameTime;

    protected void onPointerPairChangedVelocity(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    protected void onPointerPairChanged(TouchPoint firstPointer, TouchPoint secondPointer) {
    }

    public boolean isKineticPanEnabled() {
        return true;
    }

    void startKineticPanning() {
        if (isKineticPanEnabled() && (velocityX != 0 || velocityY != 0)) {
            kineticActive = true;
            lastFrameTime = System.currentTimeMillis();
        }
    }

    void stopKineticMotion() {
        kineticActive = false;
        velocityX = 0;
        velocityY = 0;
    }

    boolean isKineticActive() {
        return kineticActive;
    }

    protected synchronized void resetGestureState() {
        stopKineticMotion();
        panActive = false;
        lastEventTime = 0;
    }

    /** Advances a kinetic flick by one frame. */
    void onDrawFrame() {
        if (!kineticActive) {
            return;
        }
        long now = System.currentTimeMillis();
        long elapsed = Math.max(1, now - lastFrameTime);
        lastFrameTime = now;
        kineticPanBy(velocityX * elapsed, velocityY * elapsed);
        velocityX *= KINETIC_FRICTION;
        velocityY *= KINETIC_FRICTION;
        if (Math.abs(velocityX) < KINETIC_STOP && Math.abs(velocityY) < KINETIC_STOP) {
            stopKineticMotion();
        }
    }

    void kineticPanBy(float dx, float dy) {
    }
}
