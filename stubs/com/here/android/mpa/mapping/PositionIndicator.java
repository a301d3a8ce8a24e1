package com.here.android.mpa.mapping;

/**
 * Stand-in for the HERE SDK's PositionIndicator (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public class PositionIndicator {

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public PositionIndicator setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
