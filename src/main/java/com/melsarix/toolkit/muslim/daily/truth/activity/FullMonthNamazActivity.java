/*
 * Shows one row per day of the current month, in the saved time zone. Each row holds the six
 * prayer times computed by the adhan library's PrayerTimes from the stored location, calculation
 * method, madhab and per-prayer minute adjustments. buildMonthRows does all the work once, in
 * onCreate, and hands the strings to a plain ArrayAdapter. Without a saved location the list stays
 * empty.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The current month's days with their six prayer times, for the saved location, method, madhab
 * and adjustments (opened from the Hijri date of the home screen).
 */
public class FullMonthNamazActivity extends BaseActivity {

    ListView monthList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_month_namaz_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.prayer_times);
        // The returned instance is not kept; the call is made before buildMonthRows reads the
        // stored settings.
        PrayerSettingsDatabase.getInstance(this);
        monthList = (ListView) findViewById(R.id.month_list);
        // Each string fills the month_day_times view of one full_month_row; the rows are built
        // once and are not refreshed while the screen stays open.
        monthList.setAdapter(new ArrayAdapter<String>(this, R.layout.full_month_row, R.id.month_day_times, buildMonthRows()));
    }

    private List<String> buildMonthRows() {
        List<String> rows = new ArrayList<String>();
        Location location = PreferenceStore.getLocation();
        // With no saved location there is nothing to compute, so the month shows as an empty list
        // rather than times for some default place.
        if (location == null) {
            return rows;
        }
        TimeZone timeZone = PreferenceStore.getTimeZone();
        Locale locale = getResources().getConfiguration().locale;
        Coordinates coordinates = new Coordinates(location.getLatitude(), location.getLongitude());
        // The method's own parameters are taken first; the stored madhab, method and six minute
        // offsets then overwrite the matching fields.
        CalculationParameters params = PreferenceStore.getCalculationMethod().getParameters();
        params.madhab = PreferenceStore.getJurisdiction();
        params.method = PreferenceStore.getCalculationMethod();
        params.adjustments.fajr = PreferenceStore.getFajrAdjustmentInt();
        params.adjustments.sunrise = PreferenceStore.getSunriseAdjustmentInt();
        params.adjustments.dhuhr = PreferenceStore.getDuhrAdjustmentInt();
        params.adjustments.asr = PreferenceStore.getAsrAdjustmentInt();
        params.adjustments.maghrib = PreferenceStore.getMaghribAdjustmentInt();
        params.adjustments.isha = PreferenceStore.getIshaAdjustmentInt();

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE dd MMM", locale);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", locale);
        // Both formats use the stored zone, so dates and times print as wall-clock values at the
        // saved location rather than in the device's zone.
        dayFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);

        // The calendar starts at the current moment in that zone. getActualMaximum gives the
        // month's length, for example 30 for April or 28 or 29 for February.
        Calendar cal = Calendar.getInstance(timeZone);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Only DAY_OF_MONTH changes, and it stays within 1..days, so year and month remain
            // those of the current month and never roll over.
            cal.set(Calendar.DAY_OF_MONTH, day);
            PrayerTimes times = new PrayerTimes(coordinates,
                    new DateComponents(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, day), params);
            // When sunrise comes back null for a day, that row shows only its date, with no times.
            if (times.sunrise == null) {
                rows.add(dayFormat.format(cal.getTime()));
                continue;
            }
            // Each row is three lines: the date, then fajr, sunrise and dhuhr, then asr, maghrib
            // and isha.
            rows.add(dayFormat.format(cal.getTime())
                    + "\n" + getString(R.string.fajr) + " " + timeFormat.format(times.fajr)
                    + "   " + getString(R.string.sunrise) + " " + timeFormat.format(times.sunrise)
                    + "   " + getString(R.string.dhuhr) + " " + timeFormat.format(times.dhuhr)
                    + "\n" + getString(R.string.asr) + " " + timeFormat.format(times.asr)
                    + "   " + getString(R.string.maghrib) + " " + timeFormat.format(times.maghrib)
                    + "   " + getString(R.string.isha) + " " + timeFormat.format(times.isha));
        }
        return rows;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
