package com.melsarix.toolkit.muslim.daily.truth.utils;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.time.ZoneId;
import java.util.List;
import java.util.TimeZone;

/**
 * Maps a point to the id of the time zone that holds it (timeshape's zone polygons), the value
 * PreferenceStore.setLocationRegion stores and getTimeZone reads back.
 */
public class AddressFormatter {

    private static TimeZoneEngine engine;

    public static String formatLocation(double lat, double lng) {
        try {
            // The zone polygons are read once (a few seconds) and kept for later fixes.
            synchronized (AddressFormatter.class) {
                if (engine == null) {
                    engine = TimeZoneEngine.initialize();
                }
            }
            // Where zone polygons overlap, several zones can match, and the first one is taken.
            List<ZoneId> zones = engine.queryAll(lat, lng);
            if (!zones.isEmpty()) {
                return zones.get(0).getId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return TimeZone.getDefault().getID();
    }
}
