/*
 * Creates each of the four prayer-time home screen widgets through Robolectric's widget manager
 * shadow, then reads the drawn views back to check location, times, dates and the tap action.
 * TestSettings resets storage before each test, and most tests then save Makkah so that providers
 * draw from a known location. Expected times come from NamazScheduler.buildPrayerTimes, formatted
 * in Asia/Riyadh to match the widgets. The last test changes the stored location and checks that
 * NamazUtils.refreshWidgets redraws all four widgets.
 */
package com.melsarix.toolkit.muslim.daily.truth.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.batoulapps.adhan.PrayerTimes;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.wellelio.NamazScheduler;
import com.wellelio.TestSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NamazWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp; gives access to the view drawn for each created widget id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        TestSettings.reset(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Returns the text of one view inside one widget, failing if that widget's layout lacks the
     * view.
     */
    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Matches the full widget's format: "h:mm a" with no leading zero, such as "1:05 PM", in
     * Makkah's zone rather than the device default.
     */
    private String hhmm(java.util.Date date) {
        SimpleDateFormat f = new SimpleDateFormat("h:mm a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        return f.format(date);
    }

    /** The next prayer as the dark, red and card widgets show it: name, then "hh:mm", then AM/PM. */
    private void assertNextPrayer(int id) {
        // Labels are in the same order as the times array below, so the index of the shown name
        // picks the matching time.
        List<String> names = Arrays.asList(app.getString(R.string.fajr), app.getString(R.string.sunrise),
                app.getString(R.string.dhuhr), app.getString(R.string.asr), app.getString(R.string.maghrib),
                app.getString(R.string.isha));
        int i = names.indexOf(text(id, R.id.next_namaz));
        PrayerTimes today = NamazScheduler.buildPrayerTimes(false);
        PrayerTimes tomorrow = NamazScheduler.buildPrayerTimes(true);
        java.util.Date[] times = {today.fajr, today.sunrise, today.dhuhr, today.asr, today.maghrib, today.isha};
        // If the widget shows Fajr and today's Isha has already passed, the expected time is
        // tomorrow's Fajr. Otherwise today's time at the same index is used. For example, at 23:00
        // with Isha at 20:00, index 0 maps to tomorrow.fajr.
        java.util.Date time = i == 0 && today.isha.before(new java.util.Date()) ? tomorrow.fajr : times[i];
        // The shown prayer must still lie ahead.
        assertTrue(time.after(new java.util.Date()));
        // These widgets pad the hour, as in "01:05 PM", and put the time and AM/PM in two views.
        // The two texts are therefore joined with a space before comparing.
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        assertEquals(f.format(time), text(id, R.id.namaz_time) + " " + text(id, R.id.namaz_time_am_pm));
    }

    @Test
    public void fullWidgetShowsTheTimesDateAndLocationAndOpensTheApp() {
        TestSettings.saveMakkah(app);
        int id = widgets.createWidget(NamazWidgetProvider.class, R.layout.namaz_widget);
        PrayerTimes times = NamazScheduler.buildPrayerTimes(false);
        assertEquals("Makkah", text(id, R.id.location));
        assertEquals(hhmm(times.dhuhr), text(id, R.id.dhuhr_time));
        assertEquals(hhmm(times.maghrib), text(id, R.id.maghrib_time));
        // The date must read as a day with an ordinal suffix, a three-letter month and a
        // four-digit year.
        assertTrue(text(id, R.id.greg_month).matches("\\d+(st|nd|rd|th) \\w{3} \\d{4}"));
        // With a location saved, the prompt to set one stays hidden.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.location_message).getVisibility());

        // Clicking the master layout fires the widget's pending intent, and the next started
        // activity must be MainActivity.
        widgets.getViewFor(id).findViewById(R.id.master).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullWidgetAsksForALocationWhenNoneIsSaved() {
        // No location is saved after the reset here, so the widget must fall back to its prompt.
        int id = widgets.createWidget(NamazWidgetProvider.class, R.layout.namaz_widget);
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.location_message).getVisibility());
        // While the prompt shows, the times panel and the refresh button are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.parent3).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void darkAndRedWidgetsShowTheLocationAndNextPrayer() {
        TestSettings.saveMakkah(app);
        int[] ids = {widgets.createWidget(NamazWidgetDarkProvider.class, R.layout.namaz_widget_dark),
                widgets.createWidget(NamazWidgetRedTransparentProvider.class, R.layout.namaz_widget_red_transparent)};
        for (int id : ids) {
            assertEquals("Makkah", text(id, R.id.toolbar_title_location));
            assertNextPrayer(id);
        }
    }

    @Test
    public void homeCardShowsBothDatesAndNextPrayer() {
        TestSettings.saveMakkah(app);
        int id = widgets.createWidget(NamazWidgetHomeCardProvider.class, R.layout.namaz_widget_home_card);
        assertEquals("Makkah", text(id, R.id.toolbar_title_location));
        assertTrue(text(id, R.id.today_greg_date).matches("\\d+(st|nd|rd|th) \\w{3} \\d{4}"));
        // The Hijri year is held to 14xx. The month may be any three non-space characters, so
        // non-Latin month names also match.
        assertTrue(text(id, R.id.today_hijri_date).matches("\\d+(st|nd|rd|th) \\S{3} 14\\d\\d"));
        assertNextPrayer(id);
    }

    @Test
    public void refreshWidgetsRedrawsAllFourAfterALocationChange() {
        TestSettings.saveMakkah(app);
        int[] ids = {widgets.createWidget(NamazWidgetProvider.class, R.layout.namaz_widget),
                widgets.createWidget(NamazWidgetDarkProvider.class, R.layout.namaz_widget_dark),
                widgets.createWidget(NamazWidgetHomeCardProvider.class, R.layout.namaz_widget_home_card),
                widgets.createWidget(NamazWidgetRedTransparentProvider.class, R.layout.namaz_widget_red_transparent)};
        // The new location is stored after the widgets were drawn, so they still read Makkah until
        // the refresh.
        PrayerSettingsDatabase.setLocation(24.4672, 39.6112);
        PrayerSettingsDatabase.setCity("Madinah");

        NamazUtils.refreshWidgets(app);

        // The full widget shows the city in R.id.location, while the other three use
        // R.id.toolbar_title_location.
        assertEquals("Madinah", text(ids[0], R.id.location));
        for (int i = 1; i < 4; i++) {
            assertEquals("Madinah", text(ids[i], R.id.toolbar_title_location));
        }
    }
}
