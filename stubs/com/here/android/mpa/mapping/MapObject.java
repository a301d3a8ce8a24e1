package com.here.android.mpa.mapping;

/**
 * Stand-in for the HERE SDK's MapObject (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public abstract class MapObject extends com.here.android.mpa.common.ViewObject {

    private boolean visible = true;
    private int zIndex;

    public boolean isVisible() {
        return visible;
    }

    public MapObject setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }

    public MapObject setZIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
