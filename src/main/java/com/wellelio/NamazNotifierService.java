/*
 * Keeps the prayer notification alarm scheduled and, while forced athan is on, runs in the
 * foreground with a Stop action. Each start with notifications allowed schedules the alarm through
 * Alarm and creates the job manager with the shared JobCreator. The Stop broadcast turns forced
 * athan off, stops and restarts this service, and cancels notification 12, so the new instance
 * comes up without the foreground notification. Destruction, low memory and task removal each
 * schedule a restart four seconds later, but only while notifications are allowed.
 */
package com.wellelio;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

public class NamazNotifierService extends Service {

    static NamazNotifierService instance;
    static JobManager jobManager;
    Alarm alarm = new Alarm();

    /**
     * Registered in onCreate and again in onTaskRemoved for the STOP action; the outer catch also
     * covers an intent with a null action.
     */
    protected BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (intent.getAction().equals("NamazNotifierService.STOP")) {
                    try {
                        // Forced athan is cleared before the restart, so onCreate on the new
                        // instance skips the foreground notification.
                        PrayerSettingsDatabase.setForceAthan(false);
                        Intent stopServiceIntent = new Intent(getApplicationContext(), NamazNotifierService.class);
                        stopService(stopServiceIntent);

                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(12);

                        Intent startServiceIntent = new Intent(getApplicationContext(), NamazNotifierService.class);
                        startService(startServiceIntent);

                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Schedule an alarm to restart this service
     */
    private void scheduleRestart() {
        try {
            //restart only if user enabled this setting

            Context context = getBaseContext();

            new PreferenceStore(context);
            // A restart is scheduled only when notifications are allowed; otherwise the service
            // stays stopped.
            boolean bEnableNotifier = PreferenceStore.isAllowNotification();
            if (bEnableNotifier) {
                final int uniqueID = 9099;
                // The explicit component and package make the PendingIntent start this same
                // service; request code 9099 with FLAG_ONE_SHOT lets the pending intent be sent
                // only once.
                Intent in = new Intent(context, this.getClass());
                //IMPORTANT SET PKG ...
                in.setPackage(getPackageName());
                PendingIntent pi = PendingIntent.getService(context, uniqueID,
                        in, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmScheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                long oneSeconds = 1000;
                // Example: at 1,000,000 ms the alarm is set for 1,004,000 ms. Android M and later
                // use setExactAndAllowWhileIdle so the alarm can fire in Doze, Lollipop uses
                // setExact, and older versions use plain set.
                long fourSecondsLater = System.currentTimeMillis() + (oneSeconds * 4);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmScheduler.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            fourSecondsLater, pi);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alarmScheduler.setExact(AlarmManager.RTC_WAKEUP, fourSecondsLater, pi);
                } else {
                    alarmScheduler.set(AlarmManager.RTC_WAKEUP, fourSecondsLater, pi);
                }
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerReceiver(stopReceiver, new IntentFilter("NamazNotifierService.STOP"));
        instance = this;
        PrayerSettingsDatabase.getInstance(this);

        // The foreground notification with its Stop action is posted only while forced athan is
        // on; otherwise the service runs without one.
        if (PrayerSettingsDatabase.isForceAthan()) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent("NamazNotifierService.STOP"), 0);


            NotificationCompat.Action.Builder action_cancel = new NotificationCompat.Action.Builder(R.drawable.ic_clear_24dp, getString(R.string.stop), pendingIntent);
            NotificationCompat.Action stop = action_cancel.build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = getPackageName();
            String channeldesc = getString(R.string.foreground);
            Intent notifyIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder
                    = new NotificationCompat.Builder(this, channelId);
            builder.setShowWhen(true);
            builder.setContentIntent(pendingIntent1);
            builder.setSmallIcon(R.drawable.notif_icon);
            builder.setOngoing(true);
            builder.setColor(Color.GREEN);
            builder.setContentTitle(channeldesc);
            builder.addAction(stop);
            // The value -1 is PRIORITY_LOW, which matches the low-importance channel used on O and
            // later.
            builder.setPriority(-1);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel(channelId, channeldesc, NotificationManager.IMPORTANCE_LOW);

                // Configure the notification channel.

                channel.setDescription(channeldesc);


                notificationManager.createNotificationChannel(channel);
            }


            startForeground(11 /*ID of notification*/, builder.build() /*Notification object*/);
            jobManager = JobManager.create(instance);
            jobManager.addJobCreator(JobCreator.getInstance());

        }


    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        // Every destroy tries to schedule a restart, subject to the notification setting checked
        // inside scheduleRestart.
        scheduleRestart();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        scheduleRestart();
        super.onLowMemory();
    }

    @Override
    public void onStart(Intent intent, int startid) {

        if (PreferenceStore.isAllowNotification()) {
            alarm.scheduleAlarm(this);
        }


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // While notifications are allowed, every start refreshes the static instance and job
        // manager. With notifications off, nothing is scheduled, but START_STICKY still asks the
        // system to restart the service.
        if (PreferenceStore.isAllowNotification()) {
            alarm.scheduleAlarm(this);
            instance = this;
            jobManager = JobManager.create(instance);
            jobManager.addJobCreator(JobCreator.getInstance());
        }
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        registerReceiver(stopReceiver, new IntentFilter("NamazNotifierService.STOP"));

        scheduleRestart();
        super.onTaskRemoved(rootIntent);
    }

}
