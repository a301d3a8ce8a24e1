package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.ViewObject;

import java.util.List;

/**
 * Stand-in for the HERE SDK's MapGesture (the SDK is not served; the renderer is not rebuilt): only the
 * members the code calls.
 */
public interface MapGesture {

    /**
     * This listener declares fewer callbacks than the HERE SDK's OnGestureListener, which also
     * reports rotate and tilt gestures, so a class written against this stub may not compile
     * against the SDK.
     */
    interface OnGestureListener {
        boolean onPinchZoomEvent(float scaleFactor, PointF point);

        boolean onMapObjectsSelected(List<ViewObject> objects);

        boolean onTapEvent(PointF point);

        boolean onDoubleTapEvent(PointF point);

        boolean onLongPressEvent(PointF point);

        boolean onTwoFingerTapEvent(PointF point);

        void onPanStart();

        void onPanEnd();

        void onLongPressRelease();
    }

    void addOnGestureListener(OnGestureListener listener);

    void removeOnGestureListener(OnGestureListener listener);

    void cancelKineticPanning();

    boolean isAutoSnapToNorthEnabled();

    boolean isDoubleTapEnabled();

    boolean isFixedMapCenterOnMapRotateZoom();

    boolean isKineticFlickEnabled();

    boolean isLongPressEnabled();

    boolean isPanningEnabled();

    boolean isPinchEnabled();

    boolean isRotateEnabled();

    boolean isSingleTapEnabled();

    boolean isTiltEnabled();

    boolean isTwoFingerPanningEnabled();

    boolean isTwoFingerTapEnabled();

    MapGesture setAllGesturesEnabled(boolean enabled);

    MapGesture setAutoSnapToNorthEnabled(boolean enabled);

    MapGesture setDoubleTapEnabled(boolean enabled);

    MapGesture setFixedMapCenterOnMapRotateZoom(boolean fixed);

    MapGesture setKineticFlickEnabled(boolean enabled);

    MapGesture setLongPressEnabled(boolean enabled);

    MapGesture setPanningEnabled(boolean enabled);

    MapGesture setPinchEnabled(boolean enabled);

    MapGesture setRotateEnabled(boolean enabled);

    MapGesture setSingleTapEnabled(boolean enabled);

    MapGesture setTiltEnabled(boolean enabled);

    MapGesture setTwoFingerPanningEnabled(boolean enabled);

    MapGesture setTwoFingerTapEnabled(boolean enabled);
}
