/*
 * Shows today's prayer times as an ongoing foreground notification with a custom layout,
 * highlights the next prayer, and runs a once-a-minute timer that creates the job manager if it is
 * missing. buildNotification first reads the locale and time zone, then fills a RemoteViews
 * through showCityName and updatePrayerViews. updatePrayerViews calls computePrayerTimes, which
 * fills six Calendar fields from the saved location and calculation settings. onCreate and
 * onStartCommand build the notification, go foreground and schedule the timer, and onStartCommand
 * also creates the job manager. When the service is destroyed or its task is removed while
 * userStopped is false, it broadcasts a restarter action.
 */
package com.wellelio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.wellelio.starter.ServiceStarter;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.fragments.LocationJitter;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerTimeChecker;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.batoulapps.adhan.PrayerTimes;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class NamazNotificationWidgetService extends Service {

    /** User stopped. */
    public static boolean userStopped;
    /**
     * Localized prayer labels, reloaded from string resources on each updatePrayerViews call and
     * compared with currentPrayer to pick the row to highlight; being static, they are shared by
     * every instance of the service.
     */
    private static String fajrName;
    private static String dhuhrName;
    private static String asrName;
    private static String maghribName;
    private static String ishaName;
    private static String sunriseName;
    /**
     * Static, so the timer outlives a single service instance; scheduleTimer cancels any previous
     * timer before making a new one, which leaves one repeating task.
     */
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * Set in onCreate and passed to JobManager.create in onStartCommand, so it relies on onCreate
     * having run first, as the service lifecycle does.
     */
    private static NamazNotificationWidgetService instance;
    private BroadcastReceiver stopReceiver;
    /**
     * Set in buildNotification before any prayer time is computed or formatted; computePrayerTimes
     * and updatePrayerViews read them, so those methods must not run before buildNotification.
     */
    Locale locale;
    TimeZone timeZone;
    /**
     * Created on the first buildNotification call and reused afterwards; notification holds the
     * most recent build.
     */
    NotificationCompat.Builder builder;
    Notification notification;
    /**
     * Prayer instants filled by computePrayerTimes; once Isha has passed, fajrTime holds
     * tomorrow's Fajr while the others stay on today.
     */
    private Calendar fajrTime;
    private Calendar sunriseTime;
    private Calendar dhuhrTime;
    private Calendar asrTime;
    private Calendar maghribTime;
    private Calendar ishaTime;
    /**
     * Localized name of the row to highlight, which is the next prayer to come; it stays empty
     * when now equals a prayer instant exactly, because every test is strict.
     */
    private String currentPrayer;

    /**
     * The stop receiver is made once per instance so the same object is registered in onCreate and
     * onStartCommand and unregistered in onDestroy.
     */
    public NamazNotificationWidgetService() {
        super();
        new Alarm();
        stopReceiver = new NotificationStopReceiver();
    }

    /**
     * Fills the six time and name cells, sets their sizes explicitly (10 for times, 11 for names),
     * then bolds, tints and enlarges the pair for the upcoming prayer to 12 and 13.
     */
    private void updatePrayerViews(RemoteViews remoteViews) {
        computePrayerTimes();
        fajrName = getString(R.string.fajr);
        sunriseName = getString(R.string.sunrise);
        dhuhrName = getString(R.string.dhuhr);
        asrName = getString(R.string.asr);
        maghribName = getString(R.string.maghrib);
        ishaName = getString(R.string.isha);

        // Determine current prayer based on time
        Calendar now = Calendar.getInstance(timeZone);
        currentPrayer = "";
        // Example: at 14:00 with Dhuhr 12:30 and Asr 15:45, the first three tests fail and the
        // fourth matches, so Asr is highlighted. Times after Isha fall into the first branch
        // together with those before Fajr.
        if (now.before(fajrTime) || now.after(ishaTime)) {
            currentPrayer = fajrName; // Before Fajr or after Isha, show Fajr as current
        } else if (now.after(fajrTime) && now.before(sunriseTime)) {
            currentPrayer = sunriseName; // After Fajr but before Sunrise, show Sunrise
        } else if (now.after(sunriseTime) && now.before(dhuhrTime)) {
            currentPrayer = dhuhrName; // After Sunrise but before Dhuhr, show Dhuhr
        } else if (now.after(dhuhrTime) && now.before(asrTime)) {
            currentPrayer = asrName; // After Dhuhr but before Asr, show Asr
        } else if (now.after(asrTime) && now.before(maghribTime)) {
            currentPrayer = maghribName; // After Asr but before Maghrib, show Maghrib
        } else if (now.after(maghribTime) && now.before(ishaTime)) {
            currentPrayer = ishaName; // After Maghrib but before Isha, show Isha
        }

        // Twelve-hour format in the device locale and the saved time zone; for example, 13:05
        // becomes 01:05 PM in an English locale.
        SimpleDateFormat pickerFormat = new SimpleDateFormat("hh:mm a", locale);
        pickerFormat.setTimeZone(timeZone);
        String fajrText = pickerFormat.format(fajrTime.getTime());
        String sunriseText = pickerFormat.format(sunriseTime.getTime());
        String dhuhrText = pickerFormat.format(dhuhrTime.getTime());
        String asrText = pickerFormat.format(asrTime.getTime());
        String maghribText = pickerFormat.format(maghribTime.getTime());
        String ishaText = pickerFormat.format(ishaTime.getTime());

        remoteViews.setTextViewText(R.id.time0, fajrText);
        remoteViews.setTextViewText(R.id.time1, sunriseText);
        remoteViews.setTextViewText(R.id.time2, dhuhrText);
        remoteViews.setTextViewText(R.id.time3, asrText);
        remoteViews.setTextViewText(R.id.time4, maghribText);
        remoteViews.setTextViewText(R.id.time5, ishaText);

        remoteViews.setTextViewText(R.id.fajr, fajrName);
        remoteViews.setTextViewText(R.id.sun, sunriseName);
        remoteViews.setTextViewText(R.id.zuhr, dhuhrName);
        remoteViews.setTextViewText(R.id.asr, asrName);
        remoteViews.setTextViewText(R.id.maghrib, maghribName);
        remoteViews.setTextViewText(R.id.ishaa, ishaName);

        // Reset default sizes for all prayer labels and times
        remoteViews.setTextViewTextSize(R.id.time0, TypedValue.COMPLEX_UNIT_DIP, 10);
        remoteViews.setTextViewTextSize(R.id.fajr, TypedValue.COMPLEX_UNIT_DIP, 11);
        remoteViews.setTextViewTextSize(R.id.time1, TypedValue.COMPLEX_UNIT_DIP, 10);
        remoteViews.setTextViewTextSize(R.id.sun, TypedValue.COMPLEX_UNIT_DIP, 11);
        remoteViews.setTextViewTextSize(R.id.time2, TypedValue.COMPLEX_UNIT_DIP, 10);
        remoteViews.setTextViewTextSize(R.id.zuhr, TypedValue.COMPLEX_UNIT_DIP, 11);
        remoteViews.setTextViewTextSize(R.id.time3, TypedValue.COMPLEX_UNIT_DIP, 10);
        remoteViews.setTextViewTextSize(R.id.asr, TypedValue.COMPLEX_UNIT_DIP, 11);
        remoteViews.setTextViewTextSize(R.id.time4, TypedValue.COMPLEX_UNIT_DIP, 10);
        remoteViews.setTextViewTextSize(R.id.maghrib, TypedValue.COMPLEX_UNIT_DIP, 11);
        remoteViews.setTextViewTextSize(R.id.time5, TypedValue.COMPLEX_UNIT_DIP, 10);
        remoteViews.setTextViewTextSize(R.id.ishaa, TypedValue.COMPLEX_UNIT_DIP, 11);

        // Green highlight color as hex
        int darkGreenColor = Color.parseColor("#4da571");

        // Highlight the current prayer's time and name
        if (currentPrayer.equals(fajrName)) {
            SpannableString timeSpan = new SpannableString(fajrText);
            timeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, fajrText.length(), 0);
            timeSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, fajrText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.time0, timeSpan);
            SpannableString prayerSpan = new SpannableString(fajrName);
            prayerSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, fajrName.length(), 0);
            prayerSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, fajrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.fajr, prayerSpan);
            // Slightly increase size for Fajr
            remoteViews.setTextViewTextSize(R.id.time0, TypedValue.COMPLEX_UNIT_DIP, 12);
            remoteViews.setTextViewTextSize(R.id.fajr, TypedValue.COMPLEX_UNIT_DIP, 13);
        } else if (currentPrayer.equals(sunriseName)) {
            SpannableString timeSpan = new SpannableString(sunriseText);
            timeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, sunriseText.length(), 0);
            timeSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, sunriseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.time1, timeSpan);
            SpannableString prayerSpan = new SpannableString(sunriseName);
            prayerSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, sunriseName.length(), 0);
            prayerSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, sunriseName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.sun, prayerSpan);
            // Slightly increase size for Sunrise
            remoteViews.setTextViewTextSize(R.id.time1, TypedValue.COMPLEX_UNIT_DIP, 12);
            remoteViews.setTextViewTextSize(R.id.sun, TypedValue.COMPLEX_UNIT_DIP, 13);
        } else if (currentPrayer.equals(dhuhrName)) {
            SpannableString timeSpan = new SpannableString(dhuhrText);
            timeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, dhuhrText.length(), 0);
            timeSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, dhuhrText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.time2, timeSpan);
            SpannableString prayerSpan = new SpannableString(dhuhrName);
            prayerSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, dhuhrName.length(), 0);
            prayerSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, dhuhrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.zuhr, prayerSpan);
            // Slightly increase size for Dhuhr
            remoteViews.setTextViewTextSize(R.id.time2, TypedValue.COMPLEX_UNIT_DIP, 12);
            remoteViews.setTextViewTextSize(R.id.zuhr, TypedValue.COMPLEX_UNIT_DIP, 13);
        } else if (currentPrayer.equals(asrName)) {
            SpannableString timeSpan = new SpannableString(asrText);
            timeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, asrText.length(), 0);
            timeSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, asrText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.time3, timeSpan);
            SpannableString prayerSpan = new SpannableString(asrName);
            prayerSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, asrName.length(), 0);
            prayerSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, asrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.asr, prayerSpan);
            // Slightly increase size for Asr
            remoteViews.setTextViewTextSize(R.id.time3, TypedValue.COMPLEX_UNIT_DIP, 12);
            remoteViews.setTextViewTextSize(R.id.asr, TypedValue.COMPLEX_UNIT_DIP, 13);
        } else if (currentPrayer.equals(maghribName)) {
            SpannableString timeSpan = new SpannableString(maghribText);
            timeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, maghribText.length(), 0);
            timeSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, maghribText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.time4, timeSpan);
            SpannableString prayerSpan = new SpannableString(maghribName);
            prayerSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, maghribName.length(), 0);
            prayerSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, maghribName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.maghrib, prayerSpan);
            // Slightly increase size for Maghrib
            remoteViews.setTextViewTextSize(R.id.time4, TypedValue.COMPLEX_UNIT_DIP, 12);
            remoteViews.setTextViewTextSize(R.id.maghrib, TypedValue.COMPLEX_UNIT_DIP, 13);
        } else if (currentPrayer.equals(ishaName)) {
            SpannableString timeSpan = new SpannableString(ishaText);
            timeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ishaText.length(), 0);
            timeSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, ishaText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.time5, timeSpan);
            SpannableString prayerSpan = new SpannableString(ishaName);
            prayerSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ishaName.length(), 0);
            prayerSpan.setSpan(new ForegroundColorSpan(darkGreenColor), 0, ishaName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.ishaa, prayerSpan);
            // Slightly increase size for Isha
            remoteViews.setTextViewTextSize(R.id.time5, TypedValue.COMPLEX_UNIT_DIP, 12);
            remoteViews.setTextViewTextSize(R.id.ishaa, TypedValue.COMPLEX_UNIT_DIP, 13);
        }
    }

    /**
     * Keeps the layout's default city text when no location name is stored.
     */
    private void showCityName(RemoteViews remoteViews) {
        String cityName = PreferenceStore.getLocationName();
        if (cityName != null) {
            remoteViews.setTextViewText(R.id.city, cityName);
        }
    }

    /**
     * Order matters here: the preference store is set up and locale and timeZone are read before
     * showCityName and updatePrayerViews, because prayer computation and formatting depend on
     * them. A new RemoteViews is built on every call, while the builder and channel are set up
     * only the first time.
     */
    private Notification buildNotification() {
        PrayerSettingsDatabase.getInstance(getApplicationContext());
        new PreferenceStore(getApplicationContext());
        Configuration configuration = getResources().getConfiguration();
        locale = configuration.locale;
        timeZone = PreferenceStore.getTimeZone();
        // Tapping the close button broadcasts the STOP action, which the receiver registered by
        // this service handles.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("NamazNotificationWidgetService.STOP"), 0);

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_layout);
        rv.setOnClickPendingIntent(R.id.close, pendingIntent);

        showCityName(rv);
        updatePrayerViews(rv);

        Intent notifyIntent = new Intent(this, MainActivity.class);
        // Tapping the notification body opens MainActivity; FLAG_UPDATE_CURRENT refreshes an
        // existing PendingIntent with the same request code.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String notificationChannel = getString(R.string.notification_chanel);

        // The channel id, name, description and ticker all use the same localized string; on
        // Android O and later the channel is created with high importance before the first
        // notification is posted.
        if (builder == null) {
            builder = new NotificationCompat.Builder(this, notificationChannel);
            builder.setCustomContentView(rv);
            builder.setShowWhen(true);
            builder.setContentIntent(pIntent);
            builder.setTicker((CharSequence) notificationChannel);
            builder.setColorized(true);
            builder.setColor(Color.GREEN);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.notif_icon);
            builder.setContentTitle(getString(R.string.app_name));
            // The value 2 is NotificationCompat.PRIORITY_MAX, which is the priority used on
            // versions without channels.
            builder.setPriority(2);
            builder.setChannelId(notificationChannel);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(notificationChannel,
                        notificationChannel,
                        NotificationManager.IMPORTANCE_HIGH);

                // Configure the notification channel.
                mChannel.setDescription(notificationChannel);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        // Update the RemoteViews dynamically on every notification update
        builder.setCustomContentView(rv);
        // The reused builder receives the freshly filled views for both the collapsed and the
        // expanded layout, so both sizes show the same content.
        builder.setCustomBigContentView(rv);
        notification = builder.build();
        return notification;
    }

    /**
     * Each Calendar starts at the current instant, so when no location is stored or no sunrise can
     * be found, all six stay at now. The parameters come from the stored method, madhab and
     * per-prayer adjustments.
     */
    private void computePrayerTimes() {
        // Set a base calculation time, e.g., now
        Calendar calculationTime = Calendar.getInstance(timeZone);
        fajrTime = Calendar.getInstance(timeZone);
        sunriseTime = Calendar.getInstance(timeZone);
        dhuhrTime = Calendar.getInstance(timeZone);
        asrTime = Calendar.getInstance(timeZone);
        maghribTime = Calendar.getInstance(timeZone);
        ishaTime = Calendar.getInstance(timeZone);

        Location location = PreferenceStore.getLocation();
        if (location != null) {
            com.batoulapps.adhan.Coordinates coordinates = new com.batoulapps.adhan.Coordinates(location.getLatitude(), location.getLongitude());
            // Calendar months are zero-based and DateComponents takes 1 to 12, hence the +1: March
            // is 2 in Calendar and 3 here.
            com.batoulapps.adhan.data.DateComponents prayerDate = new com.batoulapps.adhan.data.DateComponents(
                    calculationTime.get(Calendar.YEAR), calculationTime.get(Calendar.MONTH) + 1, calculationTime.get(Calendar.DAY_OF_MONTH));
            com.batoulapps.adhan.CalculationParameters params = PreferenceStore.getCalculationMethod().getParameters();
            params.madhab = PreferenceStore.getJurisdiction();
            params.method = PreferenceStore.getCalculationMethod();
            params.adjustments.fajr = PreferenceStore.getFajrAdjustmentInt();
            params.adjustments.sunrise = PreferenceStore.getSunriseAdjustmentInt();
            params.adjustments.dhuhr = PreferenceStore.getDuhrAdjustmentInt();
            params.adjustments.asr = PreferenceStore.getAsrAdjustmentInt();
            params.adjustments.maghrib = PreferenceStore.getMaghribAdjustmentInt();
            params.adjustments.isha = PreferenceStore.getIshaAdjustmentInt();

            // The AM/PM markers are fixed to AM and PM, so the Isha string handed to
            // PrayerTimeChecker does not depend on the device locale's markers.
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
            String[] amPm = {"AM", "PM"};
            dfs.setAmPmStrings(amPm);

            PrayerTimes prayerTimes = new PrayerTimes(coordinates, prayerDate, params);
            LocationJitter locationUtil = new LocationJitter();
            int counter = 0;

            // Retry logic (max 40 attempts)
            while (prayerTimes.sunrise == null && counter < 40) {
                counter++;
                Location newLoc = locationUtil.offsetLocation(location, 40);
                coordinates = new com.batoulapps.adhan.Coordinates(newLoc.getLatitude(), newLoc.getLongitude());
                prayerTimes = new PrayerTimes(coordinates, prayerDate, params);
                if (prayerTimes.sunrise != null) {
                    PreferenceStore.saveLocation(newLoc);
                }
            }

            // When no attempt produced a sunrise, all six Calendars keep the current instant.
            if (prayerTimes.sunrise == null) {
                return;
            }

            // Initial assignment
            sunriseTime.setTimeInMillis(prayerTimes.sunrise.getTime());
            dhuhrTime.setTimeInMillis(prayerTimes.dhuhr.getTime());
            asrTime.setTimeInMillis(prayerTimes.asr.getTime());
            maghribTime.setTimeInMillis(prayerTimes.maghrib.getTime());
            ishaTime.setTimeInMillis(prayerTimes.isha.getTime());
            fajrTime.setTimeInMillis(prayerTimes.fajr.getTime());

            // Check if today's sequence is passed (based on last prayer, Isha)
            SimpleDateFormat pickerFormat = new SimpleDateFormat("hh:mm a", dfs);
            pickerFormat.setTimeZone(timeZone);
            // Isha is the last instant of the day's sequence; once it has passed, the next prayer
            // to show is tomorrow's Fajr.
            String last = pickerFormat.format(prayerTimes.isha);

            Calendar now = Calendar.getInstance(timeZone);
            boolean sequencePassed = PrayerTimeChecker.isTimePassed(last, now);

            if (sequencePassed) {
                // Only Fajr is moved to tomorrow
                now.add(Calendar.DAY_OF_MONTH, 1); // Move to tomorrow
                // Tomorrow's date comes from now plus one day, which Calendar rolls over month and
                // year ends; for example, 31 December becomes 1 January of the next year.
                prayerDate = new com.batoulapps.adhan.data.DateComponents(
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
                prayerTimes = new PrayerTimes(coordinates, prayerDate, params);
                fajrTime.setTimeInMillis(prayerTimes.fajr.getTime());
            }
        }
    }

    /**
     * Builds a fresh TimerTask, which is needed because a TimerTask can be scheduled only once.
     * Each run asks JobManager for its requests only to test that an instance exists. If that call
     * throws, the logger and logcat settings are applied and a JobManager is created from the
     * application context.
     */
    public void createTimerTask() {
        //create a new TimerTask
        timerTask = new TimerTask() {
            @Override
            public void run() {

                try {
                    JobManager.instance().getAllJobRequests().size();
                    FileLogger.log("-- TimerTask", "JobManager.instance() found");
                } catch (Exception ex) {
                    JobConfig.addLogger(new MuslimDailyApplication.NoOpJobLogger());
                    JobConfig.setLogcatEnabled(true);
                    JobManager.create(NamazNotificationWidgetService.this.getApplicationContext());
                    FileLogger.log("** TimerTask", "JobManager.create() called");
                }
            }
        };
    }

    /**
     * On Android M and later only, this posts the notification with id 12 as the foreground
     * notification and then starts the timer. Any exception is caught and ignored, so the timer
     * stays unscheduled when startForeground throws.
     */
    public void startForegroundNotification(Notification notification) {

        try {
            // For Android 6 and above, start foreground service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startForeground(12, notification);
                //now schedule timer ...
                scheduleTimer();
            }
        } catch (Exception e) {}

    }

    /**
     * A cancelled Timer cannot take new tasks, so every call makes a new Timer and task.
     * Cancelling first keeps a single repeating task, even though onStartCommand reaches this
     * method both directly and through startForegroundNotification.
     */
    public void scheduleTimer() {

        //cancel if timer already exist

        cancelTimer();

        //timer for scheduling the TimerTask ...

        timer = new Timer();
        createTimerTask();

        //schedule a task to run every minute, starting after one second...
        timer.schedule(timerTask, 1000, 60000);
    }

    /**
     * Does nothing when no timer exists; clearing the field makes a second call do nothing as
     * well.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Init vars.
        userStopped = false;

        // On O and later onCreate goes foreground at once; earlier versions wait for
        // onStartCommand, and below M startForegroundNotification does nothing.
        notification = buildNotification();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(notification);
        }

        // Set the global instance
        instance = this;
        // The receiver is registered here and again in each onStartCommand with the same object;
        // onDestroy unregisters it once.
        registerReceiver(stopReceiver, new IntentFilter("NamazNotificationWidgetService.STOP"));
        PrayerSettingsDatabase.getInstance(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /* When app is destroyed, restart it using broadcast. */
        if (!userStopped) {
            // The restart broadcast and the timer cancel happen only while userStopped is false;
            // the receiver is unregistered in both cases.
            sendBroadcast(new Intent("uk.ac.shef.oak.restarter"));
            cancelTimer();
        }
        unregisterReceiver(stopReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerReceiver(stopReceiver,
                new IntentFilter("NamazNotificationWidgetService.STOP"));

        // The system passes a null intent when it restarts a START_STICKY service after killing
        // it; in that case ServiceStarter is asked to start the service again.
        if (intent == null) {
            new ServiceStarter().startService(this);
        }
        // Cleared on every start, so a later onDestroy or onTaskRemoved sends the restart
        // broadcast.
        userStopped = false;
        /*
         * On restart have to start foreground again.
         */

        notification = buildNotification();
        // The notification is rebuilt on each start so it shows freshly computed times before
        // going foreground again.
        startForegroundNotification(notification);
        // On M and later, startForegroundNotification has already scheduled the timer; this call
        // replaces that timer instead of adding a second one.
        scheduleTimer();

        JobConfig.addLogger(new MuslimDailyApplication.NoOpJobLogger());

        JobConfig.setLogcatEnabled(true);
        // Uses the instance set in onCreate as its context.
        JobManager.create(instance);

        return START_STICKY;

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        /* If user stopped - do not restart. */
        if (!userStopped) {

            // Runs when the app's task is removed, and sends the broadcast unless userStopped is
            // set.
            sendBroadcast(new Intent("uk.ac.shef.oak.restarter"));

        }
    }
}
