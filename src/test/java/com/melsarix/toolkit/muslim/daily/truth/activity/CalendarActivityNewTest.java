/*
 * Drives the calendar screen. It covers the Hijri month grid with today and event days coloured, a
 * tap on a day, switching to Gregorian and browsing with the arrows, the event list under the
 * grid, the converter menu entry, and a negative Hijri adjustment. Each test starts from fresh
 * settings and runs AsyncTask work inline, so the grid is filled once open() returns. Cells are
 * read through the GridView's adapter.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.NamazShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityNewTest {

    @Before
    public void setUp() throws Exception {
        Fresh.settings();
        // Runs AsyncTask bodies on the calling thread, so the grid and event loading finish inside
        // setup and the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void setAdjustment(String value) {
        // commit() writes synchronously, so an activity opened right afterwards reads the new
        // adjustment. The value is a signed string such as "-1" or "+1".
        RuntimeEnvironment.getApplication().getSharedPreferences("com.melsarix.toolkit.muslim.daily.truth.settings", 0)
                .edit().putString("hijri_adjustment", value).commit();
    }

    private static CalendarActivityNew open() {
        // setup() runs create through resume. The looper idle after it runs the UI work that was
        // posted.
        CalendarActivityNew activity = Robolectric.buildActivity(CalendarActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GridView grid(CalendarActivityNew activity) {
        return activity.findViewById(R.id.calendar_pager);
    }

    private static CalendarCell cell(CalendarActivityNew activity, int position) {
        return (CalendarCell) grid(activity).getAdapter().getItem(position);
    }

    private static View cellView(CalendarActivityNew activity, int position) {
        // With a null convertView the adapter builds a new cell with its colours and click
        // listener. It is not the view the grid has on screen.
        return grid(activity).getAdapter().getView(position, null, grid(activity));
    }

    private static int background(View view) {
        // Plain cells have a ColorDrawable background and marked cells a GradientDrawable. Any
        // other drawable type makes the cast fail.
        Drawable drawable = view.getBackground();
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor()
                : ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    private static void browseTo(CalendarActivityNew activity, int month, int year) {
        View previous = activity.findViewById(R.id.curr_month_l);
        // Steps back one month per click until month (0-based) and year match. The target must lie
        // before the shown month, or the loop never ends.
        while (activity.displayMonth != month || activity.displayYear != year) {
            previous.performClick();
        }
    }

    @Test
    public void hijriMonthGridMarksEventsAndTodayAndADayTapOpensThatDay() {
        CalendarActivityNew activity = open();
        Calendar today = Calendar.getInstance();
        int colorToday = activity.getColor(R.color.calendar_today);
        int marked = 0;
        for (int i = 0; i < grid(activity).getCount(); i++) {
            CalendarCell c = cell(activity, i);
            // Today is found through the Gregorian fields secondaryDay and gregorianMonth. Exactly
            // one cell may match, and it must have the today colour and white text.
            boolean isToday = c.secondaryDay == today.get(Calendar.DAY_OF_MONTH) && c.gregorianMonth == today.get(Calendar.MONTH);
            if (isToday) {
                marked++;
                assertEquals(colorToday, background(cellView(activity, i)));
                assertEquals(Color.WHITE, ((TextView) cellView(activity, i).findViewById(R.id.textView30)).getCurrentTextColor());
            }
        }
        assertEquals(1, marked);

        // Ramadan 1447 (0-based month 8): 1 Ramadan is Wednesday 18 February 2026, 30 days
        browseTo(activity, 8, 1447);
        assertTrue(((TextView) activity.findViewById(R.id.curr_month_txt)).getText().toString().startsWith("Ramadan "));
        // Two blanks put 1 Ramadan, a Wednesday, in column 2, so columns run Monday to Sunday.
        // Then come 30 day cells, 32 in all.
        assertEquals(2 + 30, grid(activity).getCount());
        // Blank cells carry primaryDay -1.
        assertEquals(-1, cell(activity, 1).primaryDay);
        assertEquals(1, cell(activity, 2).primaryDay);
        assertEquals(18, cell(activity, 2).secondaryDay);
        assertEquals(30, cell(activity, 31).primaryDay);
        int colorEvent = activity.getColor(R.color.calendar_event);
        assertEquals(colorEvent, background(cellView(activity, 2)));   // 1 Ramadan
        // 27 Ramadan is cell 2 + 26 = 28.
        assertEquals(colorEvent, background(cellView(activity, 28)));  // 27 Ramadan
        // Cell 3 is 2 Ramadan, which has no event and so keeps a plain white background.
        assertEquals(Color.WHITE, background(cellView(activity, 3)));

        cellView(activity, 2).performClick();
        // getNextStartedActivity only returns the recorded intent; it does not start
        // NamazShareActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NamazShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CalendarActivityNew", started.getStringExtra("ParentClassSource"));
        CalendarCell tapped = (CalendarCell) started.getSerializableExtra("CalendarCell");
        assertTrue(tapped.isHijri);
        assertEquals(1, tapped.day);
        // hijriMonth is 0-based like displayMonth, so 8 is Ramadan.
        assertEquals(8, tapped.hijriMonth);
        assertEquals(1447, tapped.hijriYear);
    }

    @Test
    public void switchShowsTheGregorianMonthArrowsBrowseItAndTheMenuOpensTheConverter() {
        CalendarActivityNew activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_switch);
        assertEquals("Gregorian", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isHijri);
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Checks this month and the next. The blanks come from toFirstDayOffset of the first day's
        // weekday, and the cell count is blanks plus the month length; for example, 2 blanks and
        // 28 days give 30 cells.
        for (int step = 0; step < 2; step++) {
            TextView title = activity.findViewById(R.id.curr_month_txt);
            assertTrue(title.getText().toString().startsWith(MonthNames.getMonthGenitiveName(activity, month.get(Calendar.MONTH))));
            int blanks = activity.toFirstDayOffset(month.get(Calendar.DAY_OF_WEEK));
            assertEquals(blanks + month.getActualMaximum(Calendar.DAY_OF_MONTH), grid(activity).getCount());
            assertEquals(1, cell(activity, blanks).primaryDay);
            activity.findViewById(R.id.curr_month_r).performClick();
            month.add(Calendar.MONTH, 1);
        }
        // February 2026 runs from 13 Shaban to 11 Ramadan 1447
        browseTo(activity, 1, 2026);
        assertEquals("Shaban - Ramadan 1447", ((TextView) activity.findViewById(R.id.curr_month_txt_other)).getText().toString());
        // Holds for the Hijri year shown here: the list has ten events, and the first row is
        // Islamic New Year. getView is called with a null parent, outside any list.
        assertEquals(10, CalendarActivityNew.hijriEventAdapter.getCount());
        View row = CalendarActivityNew.hijriEventAdapter.getView(0, null, null);
        assertEquals("Islamic New Year", ((TextView) row.findViewById(R.id.event_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.event_hijri_date)).getText().toString().startsWith("1, Muharram "));

        shadowOf(activity).clickMenuItem(R.id.action_switch);
        // Switches back to Hijri before opening the converter from the menu.
        assertTrue(activity.isHijri);
        shadowOf(activity).clickMenuItem(R.id.action_dates);
        assertEquals(DateConvertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNegativeAdjustmentStillAlignsAMonthThatStartsOnSaturday() {
        setAdjustment("-1");
        CalendarActivityNew activity = open();
        // 1 Safar 1447 is Saturday 26 July 2025; with -1 it is shown on Sunday 27 July: 6 blanks
        browseTo(activity, 1, 1447);
        // Cells 0 to 5 are blank, so with the -1 shift day 1 falls in the Sunday column. Its
        // Gregorian day is 27.
        assertEquals(-1, cell(activity, 5).primaryDay);
        assertEquals(1, cell(activity, 6).primaryDay);
        assertEquals(27, cell(activity, 6).secondaryDay);
    }
}
