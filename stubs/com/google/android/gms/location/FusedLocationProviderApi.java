/* Stand-in for Google Play services (not on this machine): fused location and the settings check hand on to Android's LocationManager. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fuses by asking every enabled provider of Android's LocationManager; the best last known fix is
 * handed on at once, then each new fix until the request's number of updates is reached.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> active = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
        final LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        removeLocationUpdates(client, listener);
        final int[] left = {request.getNumUpdates()};
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (left[0] <= 0) {
                    return;
                }
                if (--left[0] == 0) {
                    lm.removeUpdates(this);
                    active.remove(listener);
                }
                listener.onLocationChanged(location);
            }
        };
        active.put(listener, relay);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location last = lm.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
            // The priority is ignored here, unlike Play services; fixes from every provider, and
            // the last known one, each use up one of numUpdates.
            lm.requestLocationUpdates(provider, request.getInterval(), 0f, relay, Looper.getMainLooper());
        }
        if (best != null) {
            relay.onLocationChanged(best);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = active.remove(listener);
        if (relay != null) {
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(relay);
        }
    }
}
