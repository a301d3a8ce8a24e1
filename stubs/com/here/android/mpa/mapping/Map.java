package com.here.android.mpa.mapping;

/**
 * Stand-in for the HERE SDK's Map (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public class Map {

    public enum Animation {
        NONE, LINEAR, BOW
    }

    public interface InfoBubbleAdapter {
    }

    public interface OnSchemeChangedListener {
        void onMapSchemeChanged(String mapScheme);
    }

    public interface OnTransformListener {
        void onMapTransformStart();

        void onMapTransformEnd(MapState mapState);
    }
}
