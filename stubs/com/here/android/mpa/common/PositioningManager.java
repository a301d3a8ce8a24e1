package com.here.android.mpa.common;

/**
 * Stand-in for the HERE SDK's PositioningManager (the SDK is not served): only the members the code
 * calls. There is no positioning engine here, so no position is known.
 */
public class PositioningManager {

    public enum LocationMethod {
        NONE, GPS, NETWORK, GPS_NETWORK
    }

    public enum LocationStatus {
        AVAILABLE, OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE
    }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private static PositioningManager instance;

    public static synchronized PositioningManager getInstance() {
        if (instance == null) {
            instance = new PositioningManager();
        }
        return instance;
    }

    /**
     * Always null here, unlike HERE's, which keeps the last fix.
     */
    public GeoPosition getLastKnownPosition() {
        return null;
    }
}
