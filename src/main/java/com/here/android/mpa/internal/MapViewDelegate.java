/*
 * Callback contract between map components and the hosting view. It covers adding and removing
 * renderer layers, map objects and routes, querying objects at a point or inside a rectangle,
 * routing touches, and announcing center, rotation and transform start/end changes. MapController
 * implements it in its viewCallbacks field.
 */
package com.here.android.mpa.internal;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapRoute;

import java.util.List;

public interface MapViewDelegate {
    boolean addViewObject(LayerConfig layerConfig);

    boolean removeViewObject(LayerConfig layerConfig);

    void refreshRenderer();

    void notifyCenterChanged(Map.Animation animation, boolean force);

    void notifyRotationChanged(boolean force);

    void notifyTransformStart();

    void notifyTransformEnd();

    int getViewState();

    void invalidateView();

    List<ViewObject> getObjectsAtPoint(PointF point);

    List<ViewObject> getObjectsInRect(RectF bounds);

    boolean handleTouch(MotionEvent ev);

    void clearAnimation();

    boolean addMapObject(MapObject object);

    void removeMapObject(MapObject object);

    void addRoute(MapRoute route);

    void removeRoute(MapRoute route);
}
