package com.wellelio;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Test helper: fresh settings stores for each test, and a saved location (Makkah). */
public final class TestSettings {

    /**
     * A new process: the stores, the job manager, androidx.startup and WorkManager keep static
     * handles; each Robolectric test has new files, so they are dropped. The manifest's content
     * providers then start as Android starts them (Robolectric starts none), and the job manager is
     * made again as the application makes it.
     */
    @SuppressWarnings("unchecked")
    public static void reset(Context context) throws Exception {
        // Under WorkManager's lock: a job manager thread left from the last test would otherwise
        // initialize WorkManager itself between the clear and the provider's start.
        Field lock = WorkManagerImpl.class.getDeclaredField("sLock");
        // sLock is private and static, so it is made accessible and read with a null receiver; its
        // value is the monitor WorkManager's own initialization takes.
        lock.setAccessible(true);
        synchronized (lock.get(null)) {
            clear(WorkManagerImpl.class, "sDefaultInstance");
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(AppInitializer.class, "sInstance");
            // GET_PROVIDERS fills the providers array. GET_META_DATA keeps each provider's
            // meta-data, which is where androidx.startup finds its initializers.
            for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        }
        // These stores are only touched by the test thread, so they are cleared outside the lock.
        clear(PrayerSettingsDatabase.class, "instance");
        clear(PrayerSettingsDatabase.class, "database");
        clear(PreferenceStore.class, "preferences");
        clear(JobManager.class, "instance");
        // This comes after the clear, so create() builds a new manager instead of returning the
        // last test's one.
        JobManager.create(context).addJobCreator(JobCreator.getInstance());
    }

    public static void saveMakkah(Context context) {
        PrayerSettingsDatabase.getInstance(context);
        // Latitude first, then longitude, in degrees.
        PrayerSettingsDatabase.setLocation(21.4225, 39.8262);
        PrayerSettingsDatabase.setCity("Makkah");
        PrayerSettingsDatabase.setTimezone("Asia/Riyadh");
    }

    /**
     * Only for static fields: a null receiver on an instance field throws. getDeclaredField sees
     * fields declared in c itself, not inherited ones.
     */
    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
