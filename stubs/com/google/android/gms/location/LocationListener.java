/* Stand-in for Google Play services (not on this machine): fused location and the settings check hand on to Android's LocationManager. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
