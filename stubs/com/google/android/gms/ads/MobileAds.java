/* Stand-in for Google Play services (not on this machine): ads load and show nothing. */
package com.google.android.gms.ads;

public class MobileAds {
    /**
     * Ignores the flag here; in Play services it mutes ad audio.
     */
    public static void setAppMuted(boolean muted) {
    }
}
