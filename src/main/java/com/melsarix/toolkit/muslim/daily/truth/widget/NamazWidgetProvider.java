/*
 * Builds the full-schedule widget, which lists today's Fajr, Dhuhr, Asr, Maghrib and Isha times
 * with the location name and Gregorian date. onUpdate runs bindLocation, bindGregorianDate and
 * bindPrayerTimes on a new RemoteViews for each widget id. Each of these reads its settings
 * straight from PreferenceStore, and no state is kept between them. bindPrayerTimes runs last, so
 * its visibility settings for the location and refresh views override those from bindLocation.
 * Exceptions are caught in onUpdate and leave the widget unchanged.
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
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerTimeChecker;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NamazWidgetProvider
        extends AppWidgetProvider {
    /**
     * Drops one leading "0", so "05:12 AM" becomes "5:12 AM". Since "hh" runs from 01 to 12, at
     * most one zero can lead.
     */
    private String stripLeadingZero(String in) {
        if (in.startsWith("0")) {
            return in.substring(1);
        }
        return in;
    }

    /**
     * Reads the time zone itself. The formatter is built without a pattern, so it uses the default
     * locale for the month name.
     */
    private void bindGregorianDate(RemoteViews views) {
        TimeZone timeZone = PreferenceStore.getTimeZone();
        Date date = Calendar.getInstance(timeZone).getTime();
        SimpleDateFormat outFormat = new SimpleDateFormat();
        String day;
        String month;
        String year;
        outFormat.applyPattern("dd");
        day = outFormat.format(date);
        outFormat.applyPattern("MMMM");
        month = outFormat.format(date);
        outFormat.applyPattern("yyyy");
        year = outFormat.format(date);
        // Three-letter month abbreviation; shorter localized names are kept whole.
        month = month.substring(0, Math.min(3, month.length()));
        // The "dd" text, such as "07", parses to 7 before NamazUtils.withOrdinalSuffix receives
        // it.
        views.setTextViewText(R.id.greg_month, NamazUtils.withOrdinalSuffix(Integer.parseInt(day))+" "+month+" "+year);
    }

    /**
     * Shows the refresh view only when a location name is stored. bindPrayerTimes later sets it
     * again from whether a stored location exists.
     */
    private void bindLocation(RemoteViews views) {

        String longName = PreferenceStore.getLocationName();

        if (longName != null) {
            views.setTextViewText(R.id.location, longName);
            views.setViewVisibility(R.id.refresh, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.refresh, View.GONE);
        }
    }
    /**
     * Writes five formatted times; the library also computes sunrise, but it is not displayed.
     * With no stored location, it hides the time rows, date, location and refresh views and shows
     * only the location message.
     */
    private void bindPrayerTimes(RemoteViews views) {
        Location location = PreferenceStore.getLocation();
        if (location != null) {
            Coordinates coords = new Coordinates(location.getLatitude(), location.getLongitude());
            Calendar myCal = Calendar.getInstance(PreferenceStore.getTimeZone());
            // The +1 converts Calendar's zero-based month to the 1 to 12 that DateComponents
            // takes.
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
            // Fixed AM/PM markers make every row read, for example, "5:12 PM", whatever the device
            // locale.
            symbols.setAmPmStrings(new String[]{"AM", "PM"});
            PrayerTimes prayers = new PrayerTimes(coords, prayerDate, params);
            // All five formatters use this zone, so the clock times shown match the user's chosen
            // zone.
            TimeZone timeZone = PreferenceStore.getTimeZone();
            SimpleDateFormat sdfDhuhr = new SimpleDateFormat("hh:mm a", symbols);
            sdfDhuhr.setTimeZone(timeZone);
            views.setTextViewText(R.id.dhuhr_time, stripLeadingZero(sdfDhuhr.format(prayers.dhuhr)));
            SimpleDateFormat sdfAsr = new SimpleDateFormat("hh:mm a", symbols);
            sdfAsr.setTimeZone(timeZone);
            views.setTextViewText(R.id.asr_time, stripLeadingZero(sdfAsr.format(prayers.asr)));
            SimpleDateFormat sdfMaghrib = new SimpleDateFormat("hh:mm a", symbols);
            sdfMaghrib.setTimeZone(timeZone);
            views.setTextViewText(R.id.maghrib_time, stripLeadingZero(sdfMaghrib.format(prayers.maghrib)));
            SimpleDateFormat sdfIsha = new SimpleDateFormat("hh:mm a", symbols);
            sdfIsha.setTimeZone(timeZone);
            // The unstripped string is what PrayerTimeChecker.isTimePassed receives, while the
            // stripped one is displayed.
            String ishaTimeString = sdfIsha.format(prayers.isha);
            views.setTextViewText(R.id.isha_time, stripLeadingZero(ishaTimeString));
            SimpleDateFormat sdfFajr = new SimpleDateFormat("hh:mm a", symbols);
            sdfFajr.setTimeZone(timeZone);
            views.setTextViewText(R.id.fajr_time, stripLeadingZero(sdfFajr.format(prayers.fajr)));


            // Once Isha has passed, myCal moves one day ahead, and only the Fajr row is
            // overwritten with tomorrow's time. The other rows still show today.
            if(PrayerTimeChecker.isTimePassed(ishaTimeString, myCal)){
                myCal.add(Calendar.DATE, 1);
                prayerDate = new DateComponents(
                        myCal.get(Calendar.YEAR), myCal.get(Calendar.MONTH) + 1, myCal.get(Calendar.DAY_OF_MONTH));
                prayers = new PrayerTimes(coords, prayerDate, params);

                SimpleDateFormat sdfFajrTommorow = new SimpleDateFormat("hh:mm a", symbols);
                sdfFajrTommorow.setTimeZone(timeZone);
                views.setTextViewText(R.id.fajr_time, stripLeadingZero(sdfFajrTommorow.format(prayers.fajr)));
            }
                // These run whenever a location exists and override the refresh visibility that
                // bindLocation set.
                views.setViewVisibility(R.id.parent3, View.VISIBLE);
                views.setViewVisibility(R.id.greg_month, View.VISIBLE);
                views.setViewVisibility(R.id.refresh, View.VISIBLE);
                views.setViewVisibility(R.id.location, View.VISIBLE);
                views.setViewVisibility(R.id.location_message, View.GONE);
        } else {

            views.setViewVisibility(R.id.location_message, View.VISIBLE);
            views.setViewVisibility(R.id.parent3, View.GONE);
            views.setViewVisibility(R.id.greg_month, View.GONE);
            views.setViewVisibility(R.id.refresh, View.GONE);
            views.setViewVisibility(R.id.location, View.GONE);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            final int N = appWidgetIds.length;
            new PreferenceStore(context);
            PrayerSettingsDatabase.getInstance(context);
            for (int i = 0; i < N; i++) {
                int widgetId = appWidgetIds[i];
                // Each widget id gets a new RemoteViews on the namaz_widget layout. The
                // PreferenceStore and database are prepared once, before the loop.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.namaz_widget);
                bindLocation(views);
                bindGregorianDate(views);
                bindPrayerTimes(views);
                //intent launch main activity
                PendingIntent pending = PendingIntent.getActivity(context, 0,
                        new Intent(context, MainActivity.class), 0);
                // Tapping the widget's root view opens MainActivity. Every widget id uses request
                // code 0.
                views.setOnClickPendingIntent(R.id.master, pending);
                // Push the updated views to this widget.
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } catch (Exception ignored) {
        }
    }

}
