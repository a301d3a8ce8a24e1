/*
 * Returns a constant version string.
 */
package com.here.android.mpa.internal;

public class VersionInfo {

    public static final String getVersion() {
        return "3.9.0.18";
    }

}
