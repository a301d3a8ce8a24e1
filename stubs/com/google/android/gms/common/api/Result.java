/* Stand-in for Google Play services (not on this machine): availability answers success; fused location and the settings check hand on to Android's LocationManager. */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
