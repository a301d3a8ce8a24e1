/*
 * Declares panning a map by pixel offsets with an animation mode.
 */
package com.here.android.mpa.internal;

import com.here.android.mpa.mapping.Map;

public abstract interface MapPanner {
    public abstract void panBy(int paramInt1, int paramInt2, Map.Animation paramAnimation);
}
