package com.melsarix.toolkit.muslim.daily.truth.hadis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Shared steps of the hadith, dua and rabbana reader tests. */
public final class Readers {

    /** A fresh install: no settings and no database helpers left from an earlier test. */
    public static void fresh() {
        // Clearing these static singletons makes the next getInstance build new ones on this
        // test's application. Robolectric gives each test a new application, and an old instance
        // would keep the previous one.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "preferences", null);
        ReflectionHelpers.setStaticField(app.hadith.HadithDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(HadithDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(com.melsarix.toolkit.muslim.daily.truth.rabbana.DuaDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(com.melsarix.toolkit.muslim.daily.truth.dua_re.DuaRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(PrayerSettingsDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(PrayerSettingsDatabase.class, "database", null);
        // Both stores are created again straight away on the new application.
        new PreferenceStore(RuntimeEnvironment.getApplication());
        PrayerSettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The app's start with a saved place, showing the home cards. */
    public static com.melsarix.toolkit.muslim.daily.truth.MainActivity home() {
        // The same place and zone the fragment tests save, so prayer times are computed for a
        // known spot.
        android.location.Location place = new android.location.Location("test");
        place.setLatitude(21.4225);
        place.setLongitude(39.8262);
        PreferenceStore.saveLocation(place);
        PreferenceStore.setLocationRegion("Asia/Riyadh");
        return org.robolectric.Robolectric.buildActivity(com.melsarix.toolkit.muslim.daily.truth.MainActivity.class).setup().get();
    }

    /** Gives running background work time to finish. */
    public static void settle() throws InterruptedException {
        // Waits about 30 × 10 ms = 0.3 s with no condition, running the main looper between
        // sleeps.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the background work has handed its result over. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 × 10 ms = 5 s. The condition is checked once more after the loop, so
        // a timeout fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The search box of the screen's toolbar menu. */
    public static androidx.appcompat.widget.SearchView search(android.app.Activity activity) {
        // Running the main looper first lets the toolbar menu be created before its search item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(com.melsarix.toolkit.muslim.daily.truth.R.id.toolbar);
        return (androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(com.melsarix.toolkit.muslim.daily.truth.R.id.menu_search).getActionView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The DialogPlus list shown over the given window. */
    public static ListView dialogList(View view) {
        // A depth-first search of the view tree. Returns the first ListView found, or null when
        // there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = dialogList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps row n of the DialogPlus list. */
    public static void pick(View decor, int n) {
        ListView list = dialogList(decor);
        // Gives the click a freshly made row view, with n as both the position and the id.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
    }
}
