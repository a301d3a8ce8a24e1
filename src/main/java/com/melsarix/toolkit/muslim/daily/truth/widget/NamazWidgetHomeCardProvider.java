/*
 * Builds the home-card widget, which shows the location name, today's Gregorian and Hijri dates,
 * and the next prayer with its time. For each widget id, onUpdate binds the location and both
 * dates. Then computePrayerTimes fills the six Calendar fields, and bindNextPrayer reads them to
 * choose what comes next. Those fields, the context and timeZone are instance state, so the
 * compute step must come before bindNextPrayer. Any exception, such as a date that does not parse
 * or a sunrise that is still missing, is caught in onUpdate and leaves the widget unchanged.
 */
package com.melsarix.toolkit.muslim.daily.truth.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.RemoteViews;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.LocationJitter;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerTimeChecker;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import hijri.core.dates.HijriDates;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NamazWidgetHomeCardProvider extends AppWidgetProvider {
    /**
     * Localized prayer names, reloaded from resources on every bindNextPrayer call. Because they
     * are static, every instance shares them.
     */
    static private String fajrName;
    static private String sunriseName;
    static private String dhuhrName;
    static private String asrName;
    static private String maghribName;
    static private String ishaName;
    private String nextPrayerName;
    /**
     * Set by computePrayerTimes and read by bindNextPrayer. After Isha it holds tomorrow's Fajr
     * rather than today's.
     */
    private Calendar fajrTime;
    private Calendar sunriseTime;
    private Calendar dhuhrTime;
    /**
     * Refers to whichever prayer Calendar bindNextPrayer chose; it is not a separate copy.
     */
    private Calendar nextPrayerTime;
    private Calendar asrTime;
    private Calendar maghribTime;
    private Calendar ishaTime;
    private Context context;
    /**
     * Read from PreferenceStore in onUpdate. Every Calendar and prayer-time formatter in this
     * class uses it.
     */
    TimeZone timeZone;

    /**
     * In the loop, computePrayerTimes must run before bindNextPrayer. The location and date
     * bindings do not depend on the prayer fields.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Stored in a field so bindNextPrayer can load the prayer names from resources.
            this.context = context ;
            PrayerSettingsDatabase.getInstance(context);
            timeZone = PreferenceStore.getTimeZone();
            final int N = appWidgetIds.length;
            new PreferenceStore(context);
            for (int i = 0; i < N; i++) {
                int widgetId = appWidgetIds[i];
                // This provider always uses the home-card layout, which holds both date views and
                // the location icon.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.namaz_widget_home_card);
                bindLocation(views);
                bindGregorianDate(views);
                bindHijriDate(views);
                computePrayerTimes();
                bindNextPrayer(views);


                PendingIntent active = PendingIntent.getActivity(context, 0,
                        new Intent(context, MainActivity.class), 0);
                // Tapping the card's root view opens MainActivity. Every widget id uses request
                // code 0.
                views.setOnClickPendingIntent(R.id.master, active);

                // Push the updated views to this widget.
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Day, month and year all take the user's Hijri adjustment.
     */
    private void bindHijriDate(RemoteViews views) {
        int dateAdjustValue = PreferenceStore.getHijriAdjustmentValue();
        Calendar cal = Calendar.getInstance(timeZone);
        String hijri_day = HijriDates.getDay(cal, dateAdjustValue);
        // Only the first three characters of the month name are kept. A name shorter than three
        // characters would throw here, and onUpdate's catch would end the update.
        String hijri_month = HijriDates.getMonthName(cal, dateAdjustValue).substring(0, 3);
        String hijri_year = HijriDates.getYear(cal, dateAdjustValue);

        // hijri_day must parse as an integer before NamazUtils.withOrdinalSuffix receives it. A
        // NumberFormatException ends this update through onUpdate's catch.
        views.setTextViewText(R.id.today_hijri_date, NamazUtils.withOrdinalSuffix(Integer.parseInt(hijri_day))+" "+hijri_month+" "+hijri_year);
    }


    private void bindGregorianDate(RemoteViews views) {
        Date date = Calendar.getInstance(timeZone).getTime();
        // A formatter built with no pattern uses the default locale, so the month name follows the
        // device language. Each applyPattern call below replaces the pattern before the next
        // format.
        SimpleDateFormat outFormat = new SimpleDateFormat();
        String day;
        String month;
        String year;
        outFormat.applyPattern("dd");
        day = outFormat.format(date);
        outFormat.applyPattern("MMMM");
        // Shortens the full month name to at most three characters, for example "September" becomes "Sep".
        month = outFormat.format(date);
        month = month.substring(0, Math.min(3, month.length()));
        outFormat.applyPattern("yyyy");
        year = outFormat.format(date);
        // The "dd" text, such as "07", parses to 7 before the suffix is added. The day, short
        // month and year share one text view.
        views.setTextViewText(R.id.today_greg_date, NamazUtils.withOrdinalSuffix(Integer.parseInt(day))+" "+month+" "+year);
    }

    /**
     * Builds parameters from the user's settings and retries with offset locations until a sunrise
     * exists. It then copies the six instants into the Calendar fields. With no stored location,
     * each field keeps its creation moment.
     */
    private void computePrayerTimes() {
        Calendar myCal = Calendar.getInstance(timeZone);
        fajrTime = Calendar.getInstance(timeZone);
        sunriseTime = Calendar.getInstance(timeZone);
        dhuhrTime = Calendar.getInstance(timeZone);
        asrTime = Calendar.getInstance(timeZone);
        maghribTime = Calendar.getInstance(timeZone);
        ishaTime = Calendar.getInstance(timeZone);

        Location location = PreferenceStore.getLocation();
        if (location != null) {
            Coordinates coords = new Coordinates(location.getLatitude(), location.getLongitude());
            // The +1 turns Calendar's zero-based month into the 1 to 12 that DateComponents
            // expects.
            DateComponents prayerDate = new DateComponents(
                    myCal.get(Calendar.YEAR), myCal.get(Calendar.MONTH) + 1, myCal.get(Calendar.DAY_OF_MONTH));
            com.batoulapps.adhan.CalculationParameters params = PreferenceStore.getCalculationMethod().getParameters();
            params.madhab = PreferenceStore.getJurisdiction();
            params.method = PreferenceStore.getCalculationMethod();
            params.adjustments.fajr = PreferenceStore.getFajrAdjustmentInt();
            params.adjustments.sunrise = PreferenceStore.getSunriseAdjustmentInt();
            params.adjustments.dhuhr = PreferenceStore.getDuhrAdjustmentInt();
            params.adjustments.asr = PreferenceStore.getAsrAdjustmentInt();
            params.adjustments.maghrib = PreferenceStore.getMaghribAdjustmentInt();
            params.adjustments.isha = PreferenceStore.getIshaAdjustmentInt();

            DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());

            // Fixed AM/PM markers keep the formatted Isha text independent of the device locale.
            symbols.setAmPmStrings(new String[]{"AM", "PM"});
            PrayerTimes prayers = new PrayerTimes(coords, prayerDate, params);
            LocationJitter jitter = new LocationJitter();

            // nudge the location until a sunrise time can be computed, at most 40 tries
            int maxJitterCount = 0;
            // The library leaves sunrise null when it cannot produce one for this place and date.
            // Each of the up to 40 tries offsets the original stored location, not the last try.
            while (prayers.sunrise == null && maxJitterCount < 40) {
                maxJitterCount++;
                Location l = jitter.offsetLocation(location, 40.0);
                coords = new Coordinates(l.getLatitude(), l.getLongitude());
                prayers = new PrayerTimes(coords, prayerDate, params);
                if (prayers.sunrise != null) {
                    // The first working offset is saved, so later updates start from it without
                    // retrying.
                    PreferenceStore.saveLocation(l);
                }
            }


            // If every retry failed, sunrise is still null here. The exception ends this update
            // through onUpdate's catch.
            sunriseTime.setTimeInMillis(prayers.sunrise.getTime());
            dhuhrTime.setTimeInMillis(prayers.dhuhr.getTime());
            asrTime.setTimeInMillis(prayers.asr.getTime());
            maghribTime.setTimeInMillis(prayers.maghrib.getTime());
            ishaTime.setTimeInMillis(prayers.isha.getTime());
            fajrTime.setTimeInMillis(prayers.fajr.getTime());
            SimpleDateFormat sdfIsha = new SimpleDateFormat("hh:mm a", symbols);
            sdfIsha.setTimeZone(timeZone);
            // The string form of Isha is what PrayerTimeChecker.isTimePassed receives.
            String ishaTimeString = sdfIsha.format(prayers.isha);


            //if current time > Isha, use tomorrow's fajr
            Calendar dateToday = Calendar.getInstance(timeZone);
            // After Isha only fajrTime moves to the next calendar day. The rest stay on today, so
            // the before-Fajr-or-after-Isha test in bindNextPrayer still selects Fajr.
            if (PrayerTimeChecker.isTimePassed(ishaTimeString, dateToday)) {
                dateToday.add(Calendar.DATE, 1);

                DateComponents pdate = new DateComponents(
                        dateToday.get(Calendar.YEAR), dateToday.get(Calendar.MONTH) + 1, dateToday.get(Calendar.DAY_OF_MONTH));
                prayers = new PrayerTimes(coords, pdate, params);

                fajrTime.setTimeInMillis(prayers.fajr.getTime());
            }
        }

    }

    /**
     * Picks the first prayer time after now and splits its "hh:mm a" text into the time and AM/PM
     * views.
     */
    private void bindNextPrayer(RemoteViews views) {

        fajrName = context.getString(R.string.fajr);
        sunriseName = context.getString(R.string.sunrise);
        dhuhrName = context.getString(R.string.dhuhr);
        asrName = context.getString(R.string.asr);
        maghribName = context.getString(R.string.maghrib);
        ishaName = context.getString(R.string.isha);


        Calendar myCal = Calendar.getInstance(timeZone);

        // Each branch after the first needs now to lie strictly between two consecutive times. A
        // moment equal to a boundary matches no branch and leaves the earlier choice in place.
        if (myCal.before(fajrTime) || myCal.after(ishaTime)) {
            nextPrayerName = fajrName;
            nextPrayerTime = fajrTime;
        } else if (myCal.after(fajrTime) && myCal.before(sunriseTime)) {
            nextPrayerName = sunriseName;
            nextPrayerTime = sunriseTime;
        } else if (myCal.after(sunriseTime) && myCal.before(dhuhrTime)) {
            nextPrayerName = dhuhrName;
            nextPrayerTime = dhuhrTime;
        } else if (myCal.after(dhuhrTime) && myCal.before(asrTime)) {
            nextPrayerName = asrName;
            nextPrayerTime = asrTime;
        } else if (myCal.after(asrTime) && myCal.before(maghribTime)) {
            nextPrayerName = maghribName;
            nextPrayerTime = maghribTime;
        } else if (myCal.after(maghribTime) && myCal.before(ishaTime)) {
            nextPrayerName = ishaName;
            nextPrayerTime = ishaTime;
        }


        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        symbols.setAmPmStrings(new String[]{"AM", "PM"});
        SimpleDateFormat sdfNextPrayer = new SimpleDateFormat("hh:mm a", symbols);
        sdfNextPrayer.setTimeZone(timeZone);

        String nextPrayerTimeString = sdfNextPrayer.format(nextPrayerTime.getTime());
        // For example, "06:45 AM" splits into "06:45" and "AM"; the fixed AM/PM markers keep
        // exactly one space in the text.
        String[] splitTime = nextPrayerTimeString.split(" ");

        views.setTextViewText(R.id.next_namaz, nextPrayerName);
        views.setTextViewText(R.id.namaz_time, splitTime[0].trim());
        views.setTextViewText(R.id.namaz_time_am_pm, splitTime[1].trim());


    }

    /**
     * The pin icon shows only when a location name is stored. Otherwise it is hidden, and the
     * title keeps its layout text.
     */
    private void bindLocation(RemoteViews views) {

        String longName = PreferenceStore.getLocationName();

        if (longName != null) {
            views.setTextViewText(R.id.toolbar_title_location, longName);
            views.setViewVisibility(R.id.toolbar_title_location_image, View.VISIBLE);
       } else {
            views.setViewVisibility(R.id.toolbar_title_location_image, View.GONE);
        }
    }

}
