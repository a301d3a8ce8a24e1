/*
 * Helpers shared by the Quran tests. freshPrefs nulls static fields of AppPreferences and
 * TranslationLoader by reflection, then builds new preferences, so nothing cached by an earlier
 * test in the same JVM survives. await pumps the main looper while background loaders finish.
 * laidOut forces a measure and layout so a RecyclerView binds its rows. texts flattens the texts
 * of visible TextViews in depth-first order.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: fresh Quran prefs and translation list for this test's app, waiting on the loader tasks, reading rows. */
final class Quran {
    static void freshPrefs() throws Exception {
        // The field names are looked up by string. Renaming any of them breaks every Quran test at
        // setup.
        clear(AppPreferences.class, "preferences");
        clear(TranslationLoader.class, "downloadDir");
        clear(TranslationLoader.class, "cachedTranslations");
        // Built after the fields are cleared, against this test's application.
        new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on their own thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 20 ms, about 4 seconds. If the condition never holds it
        // returns without failing, and the caller's next assertion fails instead.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Exactly 800 by 20000 px, tall enough to bind many rows at once. Rows beyond that still
        // need scrollToPosition first.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 20000);
        return list;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view skips its whole subtree, so its texts never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button and EditText count as well.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
