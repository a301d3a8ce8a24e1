/*
 * Shows one month as a grid in either Hijri or Gregorian mode, where each cell pairs a day with
 * the matching day of the other calendar after the stored Hijri adjustment, and lists Hijri events
 * below the grid. onCreate wires the views and starts LoadCalendarTask, whose onPostExecute builds
 * the event list, the grid adapter and today's labels, then renders the current Hijri month. The
 * next and previous buttons step displayMonth and displayYear and re-render through
 * renderHijriMonth or renderGregorianMonth, chosen by isHijri. The menu switch flips isHijri and
 * rebuilds the shown month from today plus monthOffset. Both render methods share dayItems,
 * firstDayPending and firstDayOffset and need calendarAdapter to exist, so they can run only after
 * the task has finished.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.adapter.CalendarDate;
import com.melsarix.toolkit.muslim.daily.truth.utils.HijriConverter;
import com.melsarix.toolkit.muslim.daily.truth.utils.InterstitialAdManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import hijri.core.dates.HijriDates;
import hijri.core.dates.events.HijriEventAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarActivityNew extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Count of blank cells placed before day 1 in a grid whose weeks start on Monday. It is
     * static, so every instance of this activity shares it.
     */
    public static int firstDayOffset;
    /**
     * Static, so onClick can refresh it and look up scroll positions without holding the list's
     * own adapter.
     */
    public static HijriEventAdapter hijriEventAdapter;
    static String[] hijriEvents;
    static String[] hijriEventNames;
    List<CalendarDate> eventItems;
    ListView hijriEventList;
    /**
     * The first and last fields hold the other calendar's month index and day on the first and
     * last day of the shown month.
     */
    public int lastMonth;
    public int firstMonth;
    public int lastMonthDay;
    /**
     * True shows Hijri months in the grid. The constructor starts it as true.
     */
    public boolean isHijri;
    public int displayYear;
    public int firstMonthDay;
    public int displayMonth;
    TimeZone timeZone;
    AdView adView;
    private TextView monthTitle;
    private TextView monthSubtitle;
    private ImageView nextButton;
    /**
     * Reset to true at the start of each render, so that only the first day walked sets
     * firstDayOffset.
     */
    private boolean firstDayPending;
    private ImageView previousButton;
    /**
     * Net count of next presses minus previous presses since creation. The switch adds it as
     * Gregorian months to today's date.
     */
    private int monthOffset;
    private String firstMonthName;
    private String lastMonthName;
    private CalendarAdapter calendarAdapter;
    private TextView hijriTodayText;
    private TextView gregTodayText;
    private List<CalendarCell> dayItems;
    private ExpandableHeightGridView calendarGrid;
    private TextView yearText;

    public CalendarActivityNew() {
        firstDayPending = true;
        isHijri = true;
    }

    /**
     * Splits each "day:month" entry on ':' and pairs it with the name at the same index, so
     * eventNames must be at least as long as events. Each date is converted to Gregorian for the
     * current Hijri year, then moved back by the adjustment. The result replaces the eventItems
     * field and is also returned.
     */
    private List<CalendarDate> buildHijriEvents(final String[] events, final String eventNames[]) {
        CalendarDate r2_CalendarDate;
        eventItems = new ArrayList<CalendarDate>(events.length);
        for (int i = 0; i < events.length; i++) {
            final String[] parts = events[i].split(":");
            final String dayString = parts[0];
            final String monthString = parts[1];
            final String string = eventNames[i];
            // The current Hijri year is computed with no adjustment and is re-read on each pass,
            // so the increment below affects only that one entry.
            int thisYear = Integer.parseInt(HijriDates.getYear(Calendar.getInstance(timeZone), 0));
            final int month = Integer.parseInt(monthString);
            // Events of the first Hijri month are taken from the next Hijri year
            if (month == 0) {
                thisYear++;
            }
            final int day = Integer.parseInt(dayString);

            final GregorianCalendar event = HijriConverter.hijriToGregorian(thisYear, month, day);
            // Field 5 is the day of month, so an adjustment of 1 moves the event one Gregorian day
            // earlier.
            event.add(5, -PreferenceStore.getHijriAdjustmentValue());
            r2_CalendarDate = new CalendarDate();
            r2_CalendarDate.setLabel(string);
            r2_CalendarDate.setYear(day);
            r2_CalendarDate.setGregorianDay(String.valueOf(thisYear));
            r2_CalendarDate.setMonth(month);
            // Calendar fields 1, 5 and 2 are the year, the day of month and the zero-based month
            // of the Gregorian date.
            r2_CalendarDate.setHijriDay(String.valueOf(event.get(1)));
            r2_CalendarDate.setWeekDay(event.get(5));
            r2_CalendarDate.setHijriMonthName(NamazUtils.getGregorianMonthName(event.get(2), this));
            r2_CalendarDate.setReserved(event.get(2));
            eventItems.add(r2_CalendarDate);

        }
        return eventItems;
    }

    /**
     * Reads both string arrays from resources and passes copies of them to buildHijriEvents. This
     * runs once from doInBackground and again from setupEventList, so eventItems ends up holding
     * the list from the second run.
     */
    private List<CalendarDate> loadHijriEvents() {
        hijriEvents = getResources().getStringArray(R.array.hijri_events);
        hijriEventNames = getResources().getStringArray(R.array.hijri_event_names);
        List<String> localHijriEvents = new ArrayList<String>(hijriEvents.length);
        List<String> localHijriEventNames = new ArrayList<String>(hijriEventNames.length);
        localHijriEvents.addAll(Arrays.asList(hijriEvents));
        localHijriEventNames.addAll(Arrays.asList(hijriEventNames));
        return buildHijriEvents(localHijriEvents.toArray(new String[localHijriEvents.size()]), localHijriEventNames.toArray(new String[localHijriEventNames.size()]));
    }

    /**
     * Must run on the UI thread because it touches the list view. It builds a fresh event list and
     * installs it in the static adapter.
     */
    private void setupEventList() {
        hijriEventList = findViewById(R.id.hijri_event_list);
        hijriEventAdapter = new HijriEventAdapter(loadHijriEvents(), this);
        hijriEventList.setAdapter(hijriEventAdapter);
    }

    /**
     * Renders a Gregorian month, where month is 0..11. The walk goes day by day through the month,
     * builds a Hijri date at the same instant shifted by the adjustment, and appends one cell per
     * day. Blank cells are then put in front for alignment; for example, if day 1 is a Sunday
     * (weekday 1), the offset is 6 and six blanks come before it.
     */
    public void renderGregorianMonth(final int month, final int year) {
        firstDayPending = true;
        calendarAdapter.clear();
        dayItems.clear();
        final String yearString = NamazUtils.formatLocalizedNumber(year, this);
        monthTitle.setText(MonthNames.getMonthGenitiveName(this, month) + " " + yearString);
        calendarAdapter.setUseHijri(true);
        final int hijriOffset = PreferenceStore.getHijriAdjustmentValue();
        final Calendar cal = Calendar.getInstance(timeZone);
        // Starting from day 1 makes the loop begin at the month's first day. The time of day stays
        // as the current time.
        cal.set(5, 1);
        cal.set(2, month);
        cal.set(1, year);
        int hijriYear = 0;
        // The loop advances one day per pass and stops on the first day that falls in the next
        // Gregorian month.
        for (; month == cal.get(2); cal.add(5, 1)) {
            final UmmalquraCalendar hijri = new UmmalquraCalendar(timeZone, Locale.getDefault());
            hijri.setTimeInMillis(cal.getTimeInMillis());
            // A positive adjustment moves the Hijri date forward. renderHijriMonth applies the
            // same value with the opposite sign to the Gregorian side.
            hijri.add(5, hijriOffset);
            hijriYear = hijri.get(1);
            // The arguments are the Gregorian day, the Hijri day, the Hijri month, the Gregorian
            // month, the Hijri weekday (field 7), the Hijri year, the Gregorian year and false.
            dayItems.add(new CalendarCell(cal.get(5), hijri.get(5), hijri.get(2), month, hijri.get(7), hijriYear, cal.get(1), false));

            if (firstDayPending) {
                firstDayOffset = toFirstDayOffset(cal.get(7));
                firstDayPending = false;
            }
            // The Hijri month of the Gregorian 1st supplies the first part of the subtitle.
            if (cal.get(5) == 1) {
                final int monthIndex = hijri.get(2);
                firstMonthName = MonthNames.getMonthName(this, monthIndex);
                firstMonth = monthIndex;
                firstMonthDay = hijri.get(5);
            }
            // The values come from the month's last day.
            if (cal.get(5) == cal.getActualMaximum(5)) {
                final int monthIndex = hijri.get(2);
                lastMonthName = MonthNames.getMonthName(this, monthIndex);
                lastMonth = monthIndex;
                lastMonthDay = hijri.get(5);
            }
        }
        // hijriYear holds the value from the last day walked. For a month that spans a Hijri new
        // year, only the later year is shown.
        final String calendarSubtitle = firstMonthName + " - " + lastMonthName + " " + NamazUtils.formatLocalizedNumber(hijriYear, this);
        monthSubtitle.setText(calendarSubtitle);
        // Each blank is inserted at index 0 and carries -1 in every numeric field.
        for (int j = 0; j < firstDayOffset; j++) {
            dayItems.add(0, new CalendarCell(-1, -1, -1, -1, -1, -1, -1, false));
        }

        calendarAdapter.addAll(dayItems);
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the month and year from the Gregorian calendar. The subtitle set here is replaced by
     * the one that renderGregorianMonth computes.
     */
    public void showGregorianMonth(final Calendar cal, final Calendar hijri) {
        displayMonth = cal.get(Calendar.MONTH);
        displayYear = cal.get(Calendar.YEAR);

        monthSubtitle.setText(MonthNames.getMonthName(this, hijri.get(Calendar.MONTH)));
        yearText.setText(NamazUtils.formatLocalizedNumber(displayYear, this));

        renderGregorianMonth(displayMonth, displayYear);
    }

    /**
     * The mirror of renderGregorianMonth. It walks the days of a Hijri month (0..11) and pairs
     * each one with the Gregorian date at the same instant, moved back by the adjustment.
     */
    public void renderHijriMonth(final int month, final int year) {
        firstDayPending = true;
        if (calendarAdapter != null) {
            calendarAdapter.clear();
        }
        dayItems.clear();
        final String yearString = NamazUtils.formatLocalizedNumber(year, this);
        monthTitle.setText(MonthNames.getMonthName(this, month) + " " + yearString);
        calendarAdapter.setUseHijri(false);
        int gregorianYear = 0;
        final int hijriOffset = PreferenceStore.getHijriAdjustmentValue();
        final UmmalquraCalendar cal = new UmmalquraCalendar(timeZone, Locale.getDefault());
        cal.set(5, 1);
        cal.set(2, month);
        cal.set(1, year);

        // The loop ends on the first day of the next Hijri month.
        for (; month == cal.get(2); cal.add(5, 1)) {
            final Calendar gregorian = Calendar.getInstance(timeZone);
            gregorian.setTimeInMillis(cal.getTimeInMillis());
            gregorian.add(5, -hijriOffset);
            final int gregorianDay = gregorian.get(5);
            final int gregorianMonth = gregorian.get(2);
            gregorianYear = gregorian.get(1);

            if (firstDayPending) {
                // The weekday is shifted by the adjustment and wrapped back into 1..7 (for
                // example 1 - 2 = -1 gives 6, Friday).
                firstDayOffset = toFirstDayOffset((cal.get(7) - hijriOffset + 6) % 7 + 1);
                firstDayPending = false;
            }
            if (cal.get(5) == 1) {
                firstMonthName = MonthNames.getMonthGenitiveName(this, gregorianMonth);
                firstMonth = gregorianMonth;
                firstMonthDay = gregorianDay;
            }
            // lengthOfMonth gives the length of the current Hijri month, so this branch fires on
            // its last day.
            if (cal.get(5) == cal.lengthOfMonth()) {
                lastMonthName = MonthNames.getMonthGenitiveName(this, gregorianMonth);
                lastMonth = gregorianMonth;
                lastMonthDay = gregorianDay;
            }
            // The arguments are the Hijri day, the Gregorian day, the Hijri month, the Gregorian
            // month, the Hijri weekday, the Hijri year, the Gregorian year and true.
            dayItems.add(new CalendarCell(cal.get(5), gregorianDay, month, gregorianMonth, cal.get(7), cal.get(1), gregorianYear, true));
        }
        // The subtitle is made of the Gregorian month names on the first and last Hijri days,
        // followed by the Gregorian year of the last day.
        final String calendarSubitle = firstMonthName + " - " + lastMonthName + " " + NamazUtils.formatLocalizedNumber(gregorianYear, this);

        monthSubtitle.setText(calendarSubitle);

        for (int j = 0; j < firstDayOffset; j++) {
            dayItems.add(0, new CalendarCell(-1, -1, -1, -1, -1, -1, -1, true));
        }
        calendarAdapter.addAll(dayItems);
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the month and year from the Hijri calendar. The subtitle set here is overwritten by
     * renderHijriMonth.
     */
    public void showHijriMonth(final Calendar gregorian, final Calendar hijri) {
        displayMonth = hijri.get(Calendar.MONTH);
        displayYear = hijri.get(Calendar.YEAR);

        monthSubtitle.setText(MonthNames.getMonthGenitiveName(this, gregorian.get(Calendar.MONTH)));
        yearText.setText(NamazUtils.formatLocalizedNumber(displayYear, this));

        renderHijriMonth(displayMonth, displayYear);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) to a column in a week that starts on
     * Monday: Monday gives 0 and Sunday gives 6. Any other value gives 0.
     */
    public int toFirstDayOffset(final int day) {
        switch (day) {
            case 1:
                return 6;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // When this activity is the only one left in its task, MainActivity is started so that
        // going back does not leave the app empty.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // The adapter stays null until LoadCalendarTask finishes, so presses made before then do
        // nothing.
        if (calendarAdapter == null) {
            return;
        }
        if (v == nextButton) {
            monthOffset += 1;
            displayMonth += 1;
            // Both calendars index months 0..11, so one wrap rule serves both modes: month 11 plus
            // 1 becomes month 0 of the next year.
            if (displayMonth <= 11) {
                if (isHijri) {
                    renderHijriMonth(displayMonth, displayYear);
                }
                else {
                    renderGregorianMonth(displayMonth, displayYear);
                }

            } else {
                displayMonth = 0;
                displayYear += 1;
                // The year label changes only when the month wraps past the end of a year.
                yearText.setText(NamazUtils.formatLocalizedNumber(displayYear, this));
                if (!isHijri) {
                    renderGregorianMonth(displayMonth, displayYear);
                }else {
                    renderHijriMonth(displayMonth, displayYear);
                }

            }
        } else if (v == previousButton) {
            monthOffset -= 1;
            displayMonth -= 1;
            // Month 0 minus 1 gives -1, which wraps to month 11 of the previous year.
            if (displayMonth >= 0) {
                if (isHijri) {
                    renderHijriMonth(displayMonth, displayYear);
                }
                else {
                    renderGregorianMonth(displayMonth, displayYear);
                }

            } else {
                displayMonth = 11;
                displayYear -= 1;
                yearText.setText(NamazUtils.formatLocalizedNumber(displayYear, this));
                if (!isHijri) {
                    renderGregorianMonth(displayMonth, displayYear);
                }else {
                    renderHijriMonth(displayMonth, displayYear);
                }

            }
        }

        try {
            // Any exception is swallowed here, for example if the adapter was never built.
            hijriEventAdapter.notifyDataSetChanged();
        } catch (final Exception e) {
        }

        // After 100 ms the event list scrolls to the position for displayMonth. The flag passed is
        // true in Gregorian mode, and any failure is ignored.
        hijriEventList.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hijriEventList.smoothScrollToPosition(hijriEventAdapter.getPositionForMonth(displayMonth, !isHijri));
                } catch (final Exception e) {
                }
            }
        }, 100);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monthOffset = 0;
        // The time zone is read once, and every calendar built in this activity uses it.
        timeZone = PreferenceStore.getTimeZone();
        setContentView(R.layout.calendar_activity_new);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.calendar);

        adView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);
        final ImageView calIcon = findViewById(R.id.calendar_image);
        // Locate the month title on the layout
        monthTitle = findViewById(R.id.curr_month_txt);

        monthSubtitle = findViewById(R.id.curr_month_txt_other);

        // Locate the previous button on the layout
        previousButton = findViewById(R.id.curr_month_l);
        nextButton = findViewById(R.id.curr_month_r);

        yearText = findViewById(R.id.textView24);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        hijriTodayText = findViewById(R.id.hijri_today);
        gregTodayText = findViewById(R.id.greg_today);
        // The grid, event list and adapters do not exist until this task's onPostExecute runs.
        // Menu actions before then would touch null fields, and clicks before then are ignored.
        new LoadCalendarTask().execute();
        // Queues an interstitial ad after the default delay.
        InterstitialAdManager.requestDelayedAd(InterstitialAdManager.defaultDelay);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendar, menu);

        final Drawable drawable = menu.findItem(R.id.action_dates).getIcon();
        if (drawable != null) {
            // mutate gives this menu icon its own drawable state, so the white tint does not
            // spread to other users of the same resource.
            drawable.mutate();
            drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from the ad view is swallowed.
            adView.destroy();
        } catch (final Exception e) {
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final int cell = ((CalendarCell) calendarAdapter.getItem(position)).day;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Both branches fall through to the superclass handler.
        if (id == R.id.action_dates) {
            startActivity(new Intent(this, DateConvertActivity.class));
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.action_switch) {

            final Calendar cal = Calendar.getInstance(timeZone);
            // Today is moved by monthOffset Gregorian months. For example, after two next presses
            // in Hijri mode, the switch shows the Gregorian month two months after the current
            // one.
            cal.add(Calendar.MONTH, monthOffset);

            final Calendar hijri = new UmmalquraCalendar(timeZone, Locale.getDefault());
            // The Hijri calendar is set to the same instant with no adjustment, so the Hijri mode
            // reached through the switch starts from the unadjusted Hijri month.
            hijri.setTimeInMillis(cal.getTimeInMillis());

            // If we're currently on Hijri view, switch to Gregorian
            if (isHijri) {
                isHijri = false;
                showGregorianMonth(cal, hijri);
                NamazUtils.showToast(this, R.string.gregorian);
            } else { // If we're on Gregorian view, switch back to Hijri
                isHijri = true;
                showHijriMonth(cal, hijri);
                NamazUtils.showToast(this, R.string.hijri);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Records that the app is in the background before the superclass pause runs.
        MuslimDailyApplication.markInBackground();
        super.onPause();
        try {
            adView.pause();
        } catch (final Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Records that the app is in the foreground before the superclass resume runs.
        MuslimDailyApplication.markInForeground();
        super.onResume();
        try {
            adView.resume();
        } catch (final Exception e) {
        }
    }

    /**
     * Loads the event data off the UI thread, then builds everything that needs views in
     * onPostExecute, which runs on the UI thread.
     */
    private class LoadCalendarTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }
        
        @Override
        protected String doInBackground(final String... params) {
            // The return value is discarded. The call is made for its side effect of filling the
            // eventItems field.
            loadHijriEvents();

            return null;
        }

        @Override
        protected void onPostExecute(final String file_url) {
            super.onPostExecute(file_url);
            // setupEventList rebuilds the events and replaces eventItems, so the calendar adapter
            // below receives that newer list.
            setupEventList();
             // dayItems has to exist before showHijriMonth, because both render methods clear it
             // and fill it.
             dayItems = new ArrayList<>();
            calendarAdapter = new CalendarAdapter(CalendarActivityNew.this, eventItems);
            calendarGrid = findViewById(R.id.calendar_pager);
            calendarGrid.setExpanded(true);
            calendarGrid.setOnItemClickListener(CalendarActivityNew.this);
            calendarGrid.setAdapter(calendarAdapter);
            final Calendar gregorian = Calendar.getInstance(timeZone);
            final Calendar hijri = new UmmalquraCalendar(timeZone, Locale.getDefault());
            // Today's labels use the calendars without the Hijri adjustment. The year is printed
            // without localized digits.
            hijriTodayText.setText(NamazUtils.formatLocalizedNumber(hijri.get(Calendar.DATE), CalendarActivityNew.this) + " " +
                    MonthNames.getMonthName(CalendarActivityNew.this,  hijri.get(Calendar.MONTH)) + " " +
                    hijri.get(Calendar.YEAR));
            gregTodayText.setText(NamazUtils.formatLocalizedNumber(gregorian.get(Calendar.DATE), CalendarActivityNew.this) + " " +
                    MonthNames.getMonthGenitiveName(CalendarActivityNew.this, gregorian.get(Calendar.MONTH)) + " " +
                    gregorian.get(Calendar.YEAR));
            // The first render is the Hijri month that contains today.
            showHijriMonth(gregorian, hijri);
        }
    }
}
