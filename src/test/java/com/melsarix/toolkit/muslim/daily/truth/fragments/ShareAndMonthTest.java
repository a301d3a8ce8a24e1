/*
 * Robolectric tests of sharing and of the calendar views built on prayer times for Mecca in the
 * Asia/Riyadh zone. sharedImage unwraps a chooser and checks it sends a stream URI under the app's
 * own authority. Both share tests use it: one on the home screenshot, one on NamazShareActivity.
 * Two more tests check that a CalendarCell passed to NamazShareActivity keeps its Gregorian date
 * under a Hijri adjustment, and that tapping the Hijri date opens a month list with one row per
 * day. Expected times come from Home.times for the same day and zone.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.CalendarActivityNew;
import com.melsarix.toolkit.muslim.daily.truth.activity.CalendarCell;
import com.melsarix.toolkit.muslim.daily.truth.activity.FullMonthNamazActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ShareAndMonthTest {

    @Before
    public void setUp() throws Exception {
        Home.fresh();
        Home.place(21.4225, 39.8262, "Asia/Riyadh");
        // This city name is what the share screen's title must show.
        PreferenceStore.setLocationCity("Mecca");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(null);
    }

    private static Uri sharedImage(Intent chooser) {
        // A chooser wraps the real send intent in EXTRA_INTENT, so it is taken out before being
        // checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // An authority equal to the package name means the image is served through the app's own
        // content provider.
        assertEquals("com.melsarix.toolkit.muslim.daily.truth", uri.getAuthority());
        return uri;
    }

    @Test
    public void menuSharesAScreenshotOfTheHome() {
        MainActivity a = Home.start();
        a.mainFragment.shareScreenshot();
        // shareScreenshot starts the chooser for a result, so it is read from the
        // started-for-result record rather than getNextStartedActivity.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        sharedImage(chooser);
        // The screenshot must be written, non-empty, inside the app's cache dir, at the path
        // NamazFragment keeps in a static field.
        assertTrue(new File(NamazFragment.sharedFilePath).length() > 0);
        assertTrue(NamazFragment.sharedFilePath.startsWith(a.getCacheDir().getPath()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shareScreenShowsTodayAndSharesIt() throws Exception {
        // The write permission is granted so the share screen's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NamazShareActivity a = Robolectric.buildActivity(NamazShareActivity.class).setup().get();
        String[] t = Home.times(Calendar.getInstance(PreferenceStore.getTimeZone()));
        // Index 2 of the expected times is compared with dhuhr.
        assertEquals(t[2], text(a, R.id.duhr_time));
        assertEquals("Mecca", text(a, R.id.toolbar_title_location));
        // After Home.fresh(), the calculation label expected is the method1 string.
        assertEquals(a.getString(R.string.method1), text(a, R.id.calculation));
        // Opened without a source, up navigation leads to MainActivity.
        assertEquals(MainActivity.class.getName(), a.getSupportParentActivityIntent().getComponent().getClassName());

        a.findViewById(R.id.share).performClick();
        Intent chooser = null;
        // The image is saved in the background: this polls up to 100 times, 30 ms apart (about
        // three seconds), idling the looper until the chooser is started.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(a).getNextStartedActivity();
        }
        sharedImage(chooser);
        assertTrue(new File(a.imagePath).length() > 0);
    }

    @Test
    public void calendarDayKeepsItsGregorianDateWithHijriAdjustment() {
        PreferenceStore.setHijriAdjustment("+1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NamazShareActivity.class)
                .putExtra("CalendarCell", new CalendarCell(10, 0, 0, 2, 1, 0, 2026, false))
                .putExtra("ParentClassSource", "CalendarActivityNew");
        NamazShareActivity a = Robolectric.buildActivity(NamazShareActivity.class, i).setup().get();
        // The date must stay 10 March 2026 even with the +1 Hijri adjustment; the first argument
        // is the message, so a failure prints the date shown.
        assertTrue(text(a, R.id.today_greg_date), text(a, R.id.today_greg_date).matches("10 March 2026"));
        Calendar day = Calendar.getInstance(PreferenceStore.getTimeZone());
        // Expected fajr is computed for that same day in the saved zone.
        day.set(2026, Calendar.MARCH, 10);
        assertEquals(Home.times(day)[0], text(a, R.id.fajr_time));
        assertEquals(CalendarActivityNew.class.getName(), a.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void hijriDateOpensTheFullMonth() {
        MainActivity a = Home.start();
        a.mainFragment.getView().findViewById(R.id.today_hijri_date).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FullMonthNamazActivity.class.getName(), next.getComponent().getClassName());

        FullMonthNamazActivity m = Robolectric.buildActivity(FullMonthNamazActivity.class, next).setup().get();
        ListView list = m.findViewById(R.id.month_list);
        Calendar day = Calendar.getInstance(PreferenceStore.getTimeZone());
        // One row per day: getActualMaximum gives 28 to 31 for the current month, for example 30
        // in April.
        assertEquals(day.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
        day.set(Calendar.DAY_OF_MONTH, 1);
        String first = (String) list.getAdapter().getItem(0);
        String[] t = Home.times(day);
        // Row 0 must hold the first day's first and last times; the row is printed if it does not.
        assertTrue(first, first.contains(t[0]) && first.contains(t[5]));
    }
}
