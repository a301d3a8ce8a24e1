/*
 * Runs a self-renewing wake-up alarm: scheduleAlarm arms a broadcast to this receiver 1.5 seconds
 * ahead, and each delivery re-arms it ten minutes out while PreferenceStore allows notifications.
 * Each delivery holds a partial wake lock while it creates the job manager and adds the shared
 * JobCreator, so prayer jobs can be built from their tags.
 */
package com.wellelio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

public class Alarm extends BroadcastReceiver {

    /**
     * The intent and request code 0 are the same on every call, so the alarm manager replaces any
     * pending alarm instead of adding another.
     */
    private void scheduleAlarmAt(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (alarmManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public void scheduleAlarm(Context context) {
        long when = System.currentTimeMillis() + 1500;
        scheduleAlarmAt(context, when);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "Alarm");
        wl.acquire();
        // When notifications are off, nothing is re-armed and the chain ends with this delivery.
        if (PreferenceStore.isAllowNotification()) {
            long when = System.currentTimeMillis() + 10 * 60 * 1000; // 1000 *10 *60 - 10 minutes
            scheduleAlarmAt(context, when);
        }
        JobManager.create(context).addJobCreator(
                JobCreator.getInstance());
        wl.release();
    }

}
