/*
 * Builds the dark home-screen widget, which shows the stored location name and the next prayer
 * with its time. onUpdate handles each widget id in turn. It binds the location, then calls
 * computePrayerTimes to fill the six Calendar fields from the stored location and calculation
 * settings. bindNextPrayer then picks the next of those times and writes it into the views. The
 * Calendar fields, context and timeZone are instance state shared by these calls, so
 * computePrayerTimes must run before bindNextPrayer. Any exception is caught in onUpdate, and the
 * widget keeps its previous content.
 */
package com.melsarix.toolkit.muslim.daily.truth.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.RemoteViews;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.LocationJitter;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerTimeChecker;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class NamazWidgetDarkProvider
        extends AppWidgetProvider {
    /**
     * Localized prayer names, reloaded from string resources on every bindNextPrayer call. Because
     * they are static, every instance of this class shares them.
     */
    static private String fajrName, sunriseName, dhuhrName, asrName, maghribName, ishaName;
    private String nextPrayerName;
    /**
     * Prayer instants filled by computePrayerTimes and read by bindNextPrayer. nextPrayerTime
     * refers to whichever of them was chosen.
     */
    private Calendar fajrTime, sunriseTime, dhuhrTime, nextPrayerTime;
    private Calendar asrTime, maghribTime, ishaTime;
    private Context context;
    /**
     * Set from PreferenceStore in onUpdate. Every Calendar and formatter here uses it, so the
     * widget follows the chosen zone rather than the device's zone.
     */
    TimeZone timeZone;

    /**
     * Rebuilds every time field from the PreferenceStore settings. With no stored location nothing
     * below the null check runs, and each field keeps the moment it was created.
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
            // Calendar months start at 0, while DateComponents takes 1 to 12, hence the +1. For
            // example, March is 2 in Calendar and 3 here.
            DateComponents prayerDate = new DateComponents(
                    myCal.get(Calendar.YEAR), myCal.get(Calendar.MONTH) + 1, myCal.get(Calendar.DAY_OF_MONTH));
            // Starts from the chosen method's default parameters. It then overrides the madhab and
            // each per-prayer minute adjustment with the user's values.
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

            // Fixed AM/PM markers keep the "hh:mm a" output in a form that can later be split on
            // its space, whatever the default locale.
            symbols.setAmPmStrings(new String[]{"AM", "PM"});
            PrayerTimes prayers = new PrayerTimes(coords, prayerDate, params);
            LocationJitter jitter = new LocationJitter();

            // nudge the location until a sunrise time can be computed, at most 40 tries
            int maxJitterCount = 0;
            // The library leaves sunrise null when it cannot produce one for these coordinates and
            // date. Each try offsets the original stored location, not the previous try's point.
            while (prayers.sunrise == null && maxJitterCount < 40) {
                maxJitterCount++;
                Location l = jitter.offsetLocation(location, 40.0);
                coords = new Coordinates(l.getLatitude(), l.getLongitude());
                prayers = new PrayerTimes(coords, prayerDate, params);
                if (prayers.sunrise != null) {
                    // The first offset that yields a sunrise replaces the stored location, so
                    // later updates start from a point that already works.
                    PreferenceStore.saveLocation(l);
                }
            }


            // If 40 tries all fail, prayers.sunrise is still null and this throws. onUpdate then
            // swallows the exception and the widget is left unchanged.
            sunriseTime.setTimeInMillis(prayers.sunrise.getTime());
            dhuhrTime.setTimeInMillis(prayers.dhuhr.getTime());
            asrTime.setTimeInMillis(prayers.asr.getTime());
            maghribTime.setTimeInMillis(prayers.maghrib.getTime());
            ishaTime.setTimeInMillis(prayers.isha.getTime());
            fajrTime.setTimeInMillis(prayers.fajr.getTime());
            // Isha is formatted as a string because PrayerTimeChecker.isTimePassed takes the time
            // as text along with a Calendar.
            SimpleDateFormat sdfIsha = new SimpleDateFormat("hh:mm a", symbols);
            sdfIsha.setTimeZone(timeZone);
            String ishaTimeString = sdfIsha.format(prayers.isha);


            //if current time > Isha, use tomorrow's fajr
            Calendar dateToday = Calendar.getInstance(timeZone);
            // Once PrayerTimeChecker reports Isha as passed, the next Fajr is tomorrow's. Only
            // fajrTime is recomputed for the next day; the other five stay on today.
            if (PrayerTimeChecker.isTimePassed(ishaTimeString, dateToday)) {
                dateToday.add(Calendar.DATE, 1);

                DateComponents pdate = new DateComponents(
                        dateToday.get(Calendar.YEAR), dateToday.get(Calendar.MONTH) + 1, dateToday.get(Calendar.DAY_OF_MONTH));
                prayers = new PrayerTimes(coords, pdate, params);

                fajrTime.setTimeInMillis(prayers.fajr.getTime());
            }
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Stored in a field because bindNextPrayer reads its string resources through it.
            this.context = context;
            PrayerSettingsDatabase.getInstance(context);
            timeZone = PreferenceStore.getTimeZone();
            final int N = appWidgetIds.length;
            new PreferenceStore(context);
            for (int i = 0; i < N; i++) {
                int widgetId = appWidgetIds[i];

                // getLayoutId lets a subclass swap the layout while keeping all the binding. Every
                // view id set below must exist in that layout.
                RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
                bindLocation(views);
                computePrayerTimes();
                bindNextPrayer(views);


                // Tapping the root view opens MainActivity. Every widget id uses request code 0.
                PendingIntent active = PendingIntent.getActivity(context, 0,
                        new Intent(context, MainActivity.class), 0);
                views.setOnClickPendingIntent(R.id.master, active);

                // Push the updated views to this widget.
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } catch (Exception ignored) {
        }
    }

    private void bindNextPrayer(RemoteViews views) {

        fajrName = context.getString(R.string.fajr);
        sunriseName = context.getString(R.string.sunrise);
        dhuhrName = context.getString(R.string.dhuhr);
        asrName = context.getString(R.string.asr);
        maghribName = context.getString(R.string.maghrib);
        ishaName = context.getString(R.string.isha);


        Calendar myCal = Calendar.getInstance(timeZone);

        // Before Fajr or after Isha, the next prayer is Fajr, and after Isha fajrTime already
        // holds tomorrow's value. Each later branch needs now to fall strictly between two
        // consecutive times. A moment exactly equal to one of them matches no branch, and the
        // fields keep their earlier values.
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
        // The formatted text holds a single space. For example, "05:12 PM" splits into "05:12" and
        // "PM", which go into separate text views.
        String[] splitTime = nextPrayerTimeString.split(" ");

        views.setTextViewText(R.id.next_namaz, nextPrayerName);
        views.setTextViewText(R.id.namaz_time, splitTime[0].trim());
        views.setTextViewText(R.id.namaz_time_am_pm, splitTime[1].trim());


    }

    /**
     * The layout drawn for every widget id; NamazWidgetRedTransparentProvider draws its own.
     */
    protected int getLayoutId() {
        return R.layout.namaz_widget_dark;
    }

    /**
     * When no location name is stored, the title keeps whatever text the layout gives it.
     */
    private void bindLocation(RemoteViews views) {

        String longName = PreferenceStore.getLocationName();

        if (longName != null) {
            views.setTextViewText(R.id.toolbar_title_location, longName);
        }
    }

}
