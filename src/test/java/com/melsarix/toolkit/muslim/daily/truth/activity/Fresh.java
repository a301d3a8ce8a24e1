/*
 * Nulls four static settings fields by reflection, then recreates PreferenceStore and
 * PrayerSettingsDatabase on the current Robolectric application. Each test then reads and writes
 * its own settings rather than handles bound to an earlier test's application.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.qibla.CalibrationHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Drops the settings singletons an earlier test left open and opens them on this test's app. */
final class Fresh {
    static void settings() throws Exception {
        clear(PrayerSettingsDatabase.class, "instance");
        clear(PrayerSettingsDatabase.class, "database");
        clear(PreferenceStore.class, "preferences");
        clear(CalibrationHelper.class, "prefs");
        // The new instance is discarded, so it is created only for what its constructor sets in
        // PreferenceStore's static state.
        new PreferenceStore(RuntimeEnvironment.getApplication());
        PrayerSettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> c, String name) throws Exception {
        // Throws NoSuchFieldException when the name is missing. The field must be static, because
        // set(null, ...) on an instance field throws.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
