/*
 * Robolectric tests of the prayer-time home fragment. Each places the device in a fixed-offset
 * zone chosen so the local clock reads a given hour, at a longitude matching that zone and near
 * the equator, which puts the prayers at predictable local hours. Expected times come from
 * Home.times() with the same stored settings, and the tests check the next prayer and countdown,
 * browsing between days, the per-prayer alert cycle and the collapsible card. tearDown restores
 * the default zone that Home.place() changes.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import cn.iwgang.countdownview.CountdownView;
import hijri.core.dates.HijriDates;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NamazFragmentTest {

    @Before
    public void setUp() throws Exception {
        Home.fresh();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheStoredSettingsTimesNextPrayerAndDates() {
        PreferenceStore.setCalculationMethod(3);
        PreferenceStore.setJurisdictionMethod(1);
        // Sets the Asr adjustment to 7 minutes, so the expected times from Home.times() must
        // include it.
        PreferenceStore.setAsrAdjustment(50, 7);
        // A +1 Hijri adjustment means today's Hijri day should equal the unadjusted day for
        // tomorrow, as checked at the end.
        PreferenceStore.setHijriAdjustment("+1");
        int off = Home.offsetFor(13);
        // Longitude off*15 puts the place at the centre of its zone, so solar noon falls near
        // 12:00 local and dhuhr is already past at 13:xx.
        Home.place(0.5, off * 15, Home.etcZone(off));
        View root = Home.start().mainFragment.getView();

        String[] t = Home.times(Calendar.getInstance(PreferenceStore.getTimeZone()));
        int[] ids = {R.id.fajr_time, R.id.sunrise_time, R.id.duhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time};
        for (int i = 0; i < 6; i++) assertEquals(t[i], text(root, ids[i]));
        // 13:xx local: dhuhr is past, asr (hanafi, +7 min) is next and counted down to
        assertEquals(root.getContext().getString(R.string.asr), text(root, R.id.next_namaz));
        // The next-prayer time is split into a time part and an AM/PM part, which are joined here
        // to compare with the "hh:mm a" text.
        assertEquals(t[3], text(root, R.id.namaz_time) + " " + text(root, R.id.namaz_time_am_pm));
        long left = ((CountdownView) root.findViewById(R.id.countdown)).getRemainTime();
        // Asr falls later that same afternoon, so the countdown is positive and under five hours.
        assertTrue(left > 0 && left < 5 * 3600 * 1000L);
        Calendar tomorrow = Calendar.getInstance(PreferenceStore.getTimeZone());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(text(root, R.id.today_hijri_date).startsWith(HijriDates.getDay(tomorrow, 0) + " "));
    }

    @Test
    public void acrossMidnightTheNextPrayerIsTheComingFajr() throws Exception {
        // 22:xx, after isha: tomorrow's fajr; 02:xx, past midnight: that day's own fajr
        for (int hour : new int[]{22, 2}) {
            // Settings are reset on each pass so the second hour does not start from the first
            // pass's stored zone.
            Home.fresh();
            int off = Home.offsetFor(hour);
            Home.place(0.5, off * 15, Home.etcZone(off));
            View root = Home.start().mainFragment.getView();

            Calendar day = Calendar.getInstance(PreferenceStore.getTimeZone());
            // At 22:xx isha has passed, so the expected fajr is tomorrow's; at 02:xx it is that
            // same calendar day's.
            day.add(Calendar.DAY_OF_MONTH, hour == 22 ? 1 : 0);
            assertEquals(Home.times(day)[0], text(root, R.id.fajr_time));
            assertEquals(root.getContext().getString(R.string.fajr), text(root, R.id.next_namaz));
            long left = ((CountdownView) root.findViewById(R.id.countdown)).getRemainTime();
            // From either hour, fajr is between 30 minutes and 9 hours away near the equator.
            assertTrue(left > 1800 * 1000L && left < 9 * 3600 * 1000L);
        }
    }

    @Test
    public void arrowsBrowseFromDayBeforeYesterdayToDayAfterTomorrow() {
        int off = Home.offsetFor(22);
        Home.place(0.5, off * 15, Home.etcZone(off));
        MainActivity a = Home.start();
        View root = a.mainFragment.getView();
        View right = root.findViewById(R.id.calendar_right_arrow);
        View left = root.findViewById(R.id.calendar_left_arrow);

        right.performClick();
        // Drawing starts the pending view animations and idles the looper, so the labels and times
        // are updated before they are read.
        Home.draw(root);
        assertEquals(a.getString(R.string.tomorrow), text(root, R.id.today_counter));
        Calendar day = Calendar.getInstance(PreferenceStore.getTimeZone());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String[] t = Home.times(day);
        assertEquals(t[0], text(root, R.id.fajr_time));
        assertEquals(t[5], text(root, R.id.isha_time));
        right.performClick();
        Home.draw(root);
        assertEquals(a.getString(R.string.day_after_tomorrow), text(root, R.id.today_counter));
        // Two steps forward reach the last day on offer, so the right arrow hides.
        assertEquals(View.INVISIBLE, right.getVisibility());
        // Four steps back from day +2 reach day -2, the earliest day, where the left arrow hides.
        for (int i = 0; i < 4; i++) {
            left.performClick();
            Home.draw(root);
        }
        assertEquals(a.getString(R.string.day_before_yesterday), text(root, R.id.today_counter));
        assertEquals(View.INVISIBLE, left.getVisibility());
        // browsing back before tonight's isha shows that day's own fajr, not tomorrow's
        day.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals(Home.times(day)[0], text(root, R.id.fajr_time));
        String greg = text(root, R.id.today_greg_date);
        // The Gregorian date starts with an ordinal day such as "21st" or "3rd".
        assertTrue(greg, greg.matches("\\d+(st|nd|rd|th) .*"));
    }

    @Test
    public void alertIconCyclesRingVibrateMuteAndSavesIt() {
        Home.place(21.4225, 39.8262, "Asia/Riyadh");
        View root = Home.start().mainFragment.getView();
        View isha = root.findViewById(R.id.isha_time_notif);
        // Isha starts muted on fresh settings.
        assertEquals("mute", isha.getTag());

        isha.performClick();
        // Index 5 is isha in the order fajr, sunrise, dhuhr, asr, maghrib, isha; one tap turns
        // ringing on with vibrate-only off.
        assertTrue(PrayerSettingsDatabase.isShouldRing(5));
        assertFalse(PrayerSettingsDatabase.isNamazOnlyVibrate("Isha_vibrate"));
        isha.performClick();
        assertEquals("vibrate", isha.getTag());
        assertFalse(PrayerSettingsDatabase.isShouldRing(5));
        assertTrue(PrayerSettingsDatabase.isNamazOnlyVibrate("Isha_vibrate"));
        assertEquals(root.getContext().getString(R.string.only_vibrate), ShadowToast.getTextOfLatestToast());
        isha.performClick();
        assertEquals("mute", isha.getTag());
        // The third tap returns to mute, clearing both flags; fajr (index 0) stays untouched
        // throughout.
        assertFalse(PrayerSettingsDatabase.isShouldRing(5) || PrayerSettingsDatabase.isNamazOnlyVibrate("Isha_vibrate"));
        assertFalse(PrayerSettingsDatabase.isShouldRing(0));
    }

    @Test
    public void showAllCardCollapsesAndRemembers() {
        Home.place(21.4225, 39.8262, "Asia/Riyadh");
        MainActivity a = Home.start();
        View root = a.mainFragment.getView();
        TextView toggle = root.findViewById(R.id.show_all);
        assertEquals(a.getString(R.string.hide_all), toggle.getText().toString());
        toggle.performClick();
        // Advances the main looper by one second so the collapse animation runs to its end before
        // visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, root.findViewById(R.id.card_view1).getVisibility());
        assertFalse(PreferenceStore.isShowAll());
        assertEquals(a.getString(R.string.show_all), toggle.getText().toString());
        toggle.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View card = root.findViewById(R.id.card_view1);
        assertEquals(View.VISIBLE, card.getVisibility());
        // After expanding, the height must be back to WRAP_CONTENT, not the fixed height the
        // animation used.
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, card.getLayoutParams().height);
        assertTrue(PreferenceStore.isShowAll());
    }
}
