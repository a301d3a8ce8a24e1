package com.wellelio;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.lang.reflect.Field;

/** Test helper: fresh settings stores for each test, and a saved location (Makkah). */
public final class TestSettings {

    /**
     * The stores and the job manager keep static handles; each Robolectric test has new files, so
     * they are dropped and the job manager is made again as the application makes it.
     */
    public static void reset(Context context) throws Exception {
        clear(PrayerSettingsDatabase.class, "instance");
        clear(PrayerSettingsDatabase.class, "database");
        clear(PreferenceStore.class, "preferences");
        clear(JobManager.class, "instance");
        JobManager.create(context).addJobCreator(JobCreator.getInstance());
    }

    public static void saveMakkah(Context context) {
        PrayerSettingsDatabase.getInstance(context);
        PrayerSettingsDatabase.setLocation(21.4225, 39.8262);
        PrayerSettingsDatabase.setCity("Makkah");
        PrayerSettingsDatabase.setTimezone("Asia/Riyadh");
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
