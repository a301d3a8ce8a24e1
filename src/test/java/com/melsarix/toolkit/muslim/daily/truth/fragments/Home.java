/*
 * Shared helpers for the prayer-home, location and mosque tests, all run under Robolectric.
 * fresh() clears the static singletons of the settings stores and the FileProvider root cache
 * through reflection, then rebuilds both stores on the current test application. place() saves a
 * location and zone and also sets the JVM default zone, so callers must restore it afterwards.
 * offsetFor() and etcZone() choose a fixed-offset zone in which the local clock reads a given
 * hour, and times() computes the expected prayer times independently with Adhan from the same
 * stored settings.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.View;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Shared steps of the prayer-home tests: fresh settings, a saved place, the app's start. */
final class Home {
    static void fresh() throws Exception {
        // Each pair names a class in the utils package and one of its static fields; setting these
        // to null forces the next use to build new instances bound to this test's application
        // instead of reusing an earlier test's.
        for (String[] f : new String[][]{{"PrayerSettingsDatabase", "instance"}, {"PrayerSettingsDatabase", "database"}, {"PreferenceStore", "preferences"}}) {
            Field field = Class.forName("com.melsarix.toolkit.muslim.daily.truth.utils." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps the roots of the first app it served (an earlier test's data dir)
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Building the stores again after the reset gives the tests ready singletons before the
        // activity starts.
        new PreferenceStore(RuntimeEnvironment.getApplication());
        PrayerSettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    static void place(double lat, double lng, String zone) {
        Location l = new Location("test");
        l.setLatitude(lat);
        l.setLongitude(lng);
        PreferenceStore.saveLocation(l);
        PreferenceStore.setLocationRegion(zone);
        // Changes the JVM-wide default zone; the test classes undo this in their @After methods.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
    }

    /** An Etc zone (and its longitude, zone hours x 15) where the clock now reads about hour:mm. */
    static int offsetFor(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Adding 24 before the second modulo keeps the result in 0..23 when hour is below the UTC
        // hour: with UTC at 20 and hour 13, (13-20)%24 is -7, and (-7+24)%24 gives 17.
        int off = ((hour - utc) % 24 + 24) % 24;
        // Folds 13..23 into -11..-1, so 17 becomes -7, a zone seven hours behind UTC.
        return off > 12 ? off - 24 : off;
    }

    static String etcZone(int off) {
        // Etc zone names invert the sign, so an offset of -7 gives "Etc/GMT+7" and +3 gives
        // "Etc/GMT-3".
        return off == 0 ? "Etc/GMT" : "Etc/GMT" + (off > 0 ? "-" : "+") + Math.abs(off);
    }

    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work posted during setup so that the fragment's views are filled
        // before the test reads them.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Draws the view so that its pending view animations start. */
    static void draw(View v) {
        // Measures at a fixed width of 720 px with unbounded height, so the view takes its natural
        // height.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 720, v.getMeasuredHeight());
        // A bitmap needs a height of at least 1, hence the max() for views that measure to zero
        // height.
        v.draw(new Canvas(Bitmap.createBitmap(720, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    /** The times Adhan gives for the saved place and settings on the given day, as the screen formats them. */
    static String[] times(Calendar day) {
        Location l = PreferenceStore.getLocation();
        CalculationParameters p = PreferenceStore.getCalculationMethod().getParameters();
        // Copies the madhab and the Fajr and Asr adjustments from the stored settings so that the
        // expected times use the same inputs as the screen.
        p.madhab = PreferenceStore.getJurisdiction();
        p.adjustments.fajr = PreferenceStore.getFajrAdjustmentInt();
        p.adjustments.asr = PreferenceStore.getAsrAdjustmentInt();
        PrayerTimes t = new PrayerTimes(new Coordinates(l.getLatitude(), l.getLongitude()), DateComponents.from(day.getTime()), p);
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        f.setTimeZone(PreferenceStore.getTimeZone());
        // The returned order is fajr, sunrise, dhuhr, asr, maghrib, isha; tests read index 2 for
        // dhuhr, 3 for asr and 5 for isha.
        Date[] d = {t.fajr, t.sunrise, t.dhuhr, t.asr, t.maghrib, t.isha};
        String[] out = new String[6];
        for (int i = 0; i < 6; i++) out[i] = f.format(d[i]);
        return out;
    }
}
