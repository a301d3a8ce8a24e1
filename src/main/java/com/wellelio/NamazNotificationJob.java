/*
 * Runs one prayer-time alert, scheduled exactly by scheduleNamazJob and rebuilt from its tag, with
 * the name, time, text and index carried in the job extras. onRunJob reads those extras, then, if
 * notifications are allowed, posts a sound- and vibration-aware notification and briefly wakes the
 * screen, always sends an ordered broadcast with the same details, and may add a missed-count
 * reminder. The audio manager it stores is shared by the silent-mode and vibration helpers, so
 * they depend on onRunJob having set it first. A nested receiver handles the notification's two
 * action buttons by counting a missed prayer or acknowledging completion.
 */
package com.wellelio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

public class NamazNotificationJob extends Job {

    /**
     * Null until onRunJob assigns it.
     */
    AudioManager audioManager;
    /**
     * One of the six prayer notification tags; it picks the missed-count key, the notification id
     * and part of the channel id.
     */
    private final String jobTag;

    public NamazNotificationJob(@NonNull String jobTag) {
        this.jobTag = jobTag;
    }

    private Uri getNotificationSoundUri(boolean stopSound, boolean shouldRing,
                                        boolean vibrateOnly) {

        // Returns null, meaning silence, unless ringing is wanted and the device is neither muted
        // nor set to vibrate only.
        if (!shouldRing || stopSound || vibrateOnly) {
            return null;
        }

        boolean isAdaanEnabled = false;
        String adaanFullPath = "";
        // Values 1 to 4 select a bundled raw audio path; any other value leaves the adaan off and
        // falls through to the saved notification sound.
        int namazAdan = PrayerSettingsDatabase.getAdaanFajr();
        Log.d("adan", "" + namazAdan);

        if (namazAdan == 1) {
            adaanFullPath = "/raw/bosnia";
            isAdaanEnabled = true;
        } else if (namazAdan == 2) {
            adaanFullPath = "/raw/lebanon";
            isAdaanEnabled = true;
        } else if (namazAdan == 3) {
            adaanFullPath = "/raw/adan_new";
            isAdaanEnabled = true;

        } else if (namazAdan == 4) {
            adaanFullPath = "/raw/turkey";
            isAdaanEnabled = true;
        }

        Log.d("isAdanEnabled", "" + isAdaanEnabled);
        if (!isAdaanEnabled) {
            String mNotifPath = PrayerSettingsDatabase.getNotifPath();

            // An exact match selects the device's default ringtone instead of a media entry.
            if (mNotifPath.equals("/system/ringtone"))
                return RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE);

            Uri uri;

            if (mNotifPath.contains("/external/"))
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            else
                uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;

            // Keeps only the text after the last slash as the media id, e.g.
            // "/external/audio/media/42" gives the external audio content uri followed by "/42"; a
            // path without a slash is appended whole because lastIndexOf returns -1.
            return Uri.withAppendedPath(uri, mNotifPath.substring(mNotifPath.lastIndexOf("/") + 1));
        }

        // Builds an android.resource uri from the package name and the chosen raw path.
        return Uri.parse("android.resource://" + getContext().getPackageName() + adaanFullPath);

    }

    /**
     * Maps the five prayer tags to their count keys count1 to count5; sunrise or any other tag
     * keeps the count at 0, so nothing is posted.
     */
    private void showMissedNotificationIfNeeded(Context context, String namazName) {
        int missedNamazCount = 0;
        String missedCodename = "0";

        switch (jobTag) {
            case "fajr_namaz_notif":
                missedCodename = "count1";
                missedNamazCount = PrayerSettingsDatabase.getMissedPrayerCount(missedCodename);
                break;
            case "dhuhr_namaz_notif":
                missedCodename = "count2";
                missedNamazCount = PrayerSettingsDatabase.getMissedPrayerCount(missedCodename);
                break;
            case "asr_namaz_notif":
                missedCodename = "count3";
                missedNamazCount = PrayerSettingsDatabase.getMissedPrayerCount(missedCodename);
                break;
            case "maghrib_namaz_notif":
                missedCodename = "count4";
                missedNamazCount = PrayerSettingsDatabase.getMissedPrayerCount(missedCodename);
                break;
            case "isha_namaz_notif":
                missedCodename = "count5";
                missedNamazCount = PrayerSettingsDatabase.getMissedPrayerCount(missedCodename);
                break;
        }

        if (missedNamazCount > 0) {
            postMissedNotification(context, namazName, missedNamazCount);
        }
    }

    /**
     * Posts a quiet low-importance reminder on its own channel, the tag plus "missed", under the
     * fixed id 27, so a later reminder replaces the earlier one whichever prayer it is for.
     */
    private void postMissedNotification(Context context, String namazName, int missedNamazCount) {

        try {
            String id = jobTag + "missed";
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

            int req_code = 0;
            Intent repeating_intent = new Intent(getContext(), MainActivity.class);
            // Tapping opens MainActivity; request code 0 with flags 0 reuses any matching pending
            // intent.
            PendingIntent pending_intent = PendingIntent.getActivity(getContext(), req_code, repeating_intent, 0);

            // The string resource receives the prayer name and the count as its two format
            // arguments.
            String message = context.getString(R.string.missed_notif_message, namazName,
                    missedNamazCount);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, id);
            mBuilder.setContentTitle(message);
            mBuilder.setShowWhen(true);
            mBuilder.setContentIntent(pending_intent);
            mBuilder.setSmallIcon(R.drawable.notif_icon);
            mBuilder.setAutoCancel(true);
            mBuilder.setVibrate((long[]) null);
            mBuilder.setSound((Uri) null);
            mBuilder.setColor(Color.GREEN);
            mBuilder.setOnlyAlertOnce(true);

            // Channels exist only from Android O, and creating one with an existing id keeps that
            // channel's earlier settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(id, namazName, NotificationManager.IMPORTANCE_LOW);
                mChannel.setDescription(namazName);
                mChannel.setVibrationPattern(null);
                mChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            Notification notification = mBuilder.build();
            notification.defaults = 0x4;
            mNotificationManager.notify(27, notification);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sent as an ordered broadcast with the prayer details as extras; the final receiver only
     * reads the result code.
     */
    private void sendPrayerBroadcast(Context context, String namazName, String namazTime,
                                     String namazImp) {
        Intent intent = new Intent("com.melsarix.toolkit.muslim.daily.truth.NOTIFY");
        intent.putExtra("namazName", namazName);
        intent.putExtra("namazTime", namazTime);
        intent.putExtra("namazImp", namazImp);

        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultCode();
            }
        }, null, 0, null, null);
    }

    @SuppressLint("RestrictedApi")
    private void showPrayerNotification(Context context, String namazName, String namazTime,
                                        String namazImp, int namazIndex) {

        try {
            boolean shouldRing = PrayerSettingsDatabase.isShouldRing(namazIndex);
            // namazIndex picks one of six names for the vibrate-only key, so a value outside 0 to
            // 5 throws and the catch below skips the whole notification.
            boolean vibrateOnly = PrayerSettingsDatabase.isNamazOnlyVibrate(new String[]{"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"}[namazIndex] + "_vibrate");
            boolean stopSound = isSilentMode();

            long[] vibratePattern = getVibratePattern(stopSound, shouldRing, vibrateOnly);
            Uri uri = getNotificationSoundUri(stopSound, shouldRing, vibrateOnly);
            // The channel id encodes the sound and vibration choice because a channel's sound and
            // vibration are fixed after creation, e.g. a vibrate-only Fajr alert uses
            // "fajr_namaz_notifvibrate", while one ringing adaan 1 with vibration appends the
            // resource uri before "vibrate".
            String id = jobTag;

            if (uri != null)
                id = id + uri.toString();

            if (vibratePattern == null)
                id = id + "no_vibrate";
            else
                id = id + "vibrate";

            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

            int req_code = 0;
            Intent repeating_intent = new Intent(getContext(), MainActivity.class);
            PendingIntent pending_intent = PendingIntent.getActivity(getContext(), req_code, repeating_intent, 0);


            // Sunrise gets a message without the time; the importance text goes in the expanded
            // big-text view.
            String message = "Time for " + namazName + " prayer - " + namazTime;

            if (namazName.equalsIgnoreCase("sunrise")) {
                message = "Time for sunrise";
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, id);
            mBuilder.setContentTitle(message);
            mBuilder.setShowWhen(true);
            mBuilder.setContentText(message);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(namazImp);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentIntent(pending_intent);
            mBuilder.setSmallIcon(R.drawable.notif_icon);
            mBuilder.setAutoCancel(true);
            mBuilder.setVibrate(vibratePattern);
            mBuilder.setSound(uri);
            mBuilder.setColor(Color.GREEN);
            mBuilder.setOnlyAlertOnce(true);

            // Sunrise never gets the missed and completed buttons.
            if (PrayerSettingsDatabase.isMissedPrayerActionButtonsEnabled() && !"sunrise_notif".equals(jobTag)) {

                Intent addMissedTimeIntent = new Intent(context, MissedPrayerBroadcastReceiver.class);
                addMissedTimeIntent.putExtra("TAG", jobTag);
                // Each button gets a random request code so the two broadcast pending intents,
                // which differ only in extras, are not merged; FLAG_CANCEL_CURRENT drops any older
                // match.
                PendingIntent addMissedPendingIntent = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), addMissedTimeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Action addMissedTimeAction = new NotificationCompat.Action.Builder(R.drawable.transparent_image1px,
                        context.getString(R.string.add_missed), addMissedPendingIntent).build();

                Intent completedIntent = new Intent(context, MissedPrayerBroadcastReceiver.class);
                completedIntent.putExtra("TAG", jobTag);
                // The receiver treats the presence of COMP, not its value, as completed.
                completedIntent.putExtra("COMP", "COMPLETED");
                PendingIntent completedPendingIntent = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), completedIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Action completedAction = new NotificationCompat.Action.Builder(R.drawable.transparent_image1px,
                        context.getString(R.string.completed), completedPendingIntent).build();

                mBuilder.addAction(addMissedTimeAction);
                mBuilder.addAction(completedAction);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(id, namazName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(namazName);
                // A null pattern becomes {0} so the channel, whose vibration is enabled on the
                // next line, still has a pattern to apply.
                mChannel.setVibrationPattern(vibratePattern == null ? new long[]{0} : vibratePattern);
                mChannel.enableVibration(true);
                if (uri != null) {
                    mChannel.setSound(uri, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                } else {
                    // Vibrate-only and mute channels play no sound, not the channel default.
                    mChannel.setSound(null, null);
                }
                mNotificationManager.createNotificationChannel(mChannel);
            }

            Notification notification = mBuilder.build();

            notification.defaults = 0x4;
            // Fixed ids per prayer mean a repeated alert for the same prayer replaces the old one,
            // and the missed-prayer receiver cancels by the same id.
            mNotificationManager.notify(getNotificationId(jobTag), notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Schedules an exact run offsetMillis from now for the given tag; setUpdateCurrent replaces a
     * pending request with the same tag, and a failed run retries after a linear backoff starting
     * at 2000 ms. The extras keys must match those read in onRunJob.
     */
    public static void scheduleNamazJob(String tag, String namazName, String namazTime,
                                        String namazImp, long offsetMillis, int namazIndex) {

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("namazImp", namazImp);
        extras.putString("namazName", namazName);
        extras.putString("namazTime", namazTime);
        extras.putInt("namazIndex", namazIndex);

        JobRequest.Builder namaz_notif = new JobRequest.Builder(tag);
        namaz_notif.setBackoffCriteria(2000, JobRequest.BackoffPolicy.LINEAR);
        namaz_notif.setExtras(extras);
        namaz_notif.setExact(offsetMillis);
        namaz_notif.setUpdateCurrent(true);
        namaz_notif.build().schedule();
    }

    /**
     * Fajr, Dhuhr, Asr, Maghrib and Isha map to 21 and 23 to 26; sunrise and any other tag get a
     * random int, so their notifications do not replace each other. A null tag throws
     * NullPointerException from the switch.
     */
    private static int getNotificationId(String jobTag) {
        int id = -1;

        switch (jobTag) {
            case "fajr_namaz_notif":
                id = 21;
                break;
            case "dhuhr_namaz_notif":
                id = 23;
                break;
            case "asr_namaz_notif":
                id = 24;
                break;
            case "maghrib_namaz_notif":
                id = 25;
                break;
            case "isha_namaz_notif":
                id = 26;
                break;
        }

        if (id == -1) {
            id = new Random().nextInt();
        }

        return id;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void wakeUpScreen(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null)
                return;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (!pm.isInteractive()) { // if screen is not already on, turn it on (get wake_lock)
                    PowerManager.WakeLock wl = pm.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AthanLock");
                    wl.acquire(3000);
                    PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AthanCpuLock");
                    wl_cpu.acquire(3000);
                }
            }else{
                if (!pm.isScreenOn()) { // if screen is not already on, turn it on (get wake_lock)
                    PowerManager.WakeLock wl = pm.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AthanLock");
                    wl.acquire(3000);
                    PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AthanCpuLock");
                    wl_cpu.acquire(3000);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the ringer is silent, when vibration is off in PreferenceStore, or when
     * the alert is muted or set to neither ring nor vibrate; otherwise "Short", "Medium" or any
     * other setting picks one of three patterns, the last being the longest.
     */
    private long[] getVibratePattern(boolean stopSound, boolean shouldRing,
                                     boolean vibrateOnly) {
        long[] vibratePattern;

        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            vibratePattern = null;
        } else {
            boolean isVibrate = PreferenceStore.isVibrationEnabled();

            if (!stopSound && (shouldRing || vibrateOnly) && isVibrate) {
                vibratePattern = new long[4];
                String mPattern = PreferenceStore.getVibrationPattern();

                if (mPattern.equals("Short")) {
                    long[] temp = {
                            0, // stop 0 ms
                            100, // vibrate 100 ms
                            400, // sleep 400 ms
                            200, // vibrate 200 ms
                    };
                    vibratePattern = Arrays.copyOf(temp, temp.length);
                } else if (mPattern.equals("Medium")) {
                    long[] temp = {
                            0, // stop 0 ms
                            400, // vibrate 400 ms
                            300, // sleep 300 ms
                            600, // vibrate 600 ms
                    };
                    vibratePattern = Arrays.copyOf(temp, temp.length);
                } else {
                    long[] temp = {
                            0, // stop 0 ms
                            700, // vibrate 700 ms
                            150, // sleep 150 ms
                            900, // vibrate 900 ms
                    };
                    vibratePattern = Arrays.copyOf(temp, temp.length);
                }
            } else {
                vibratePattern = null;
            }
        }
        return vibratePattern;
    }

    /**
     * Silent means ringer mode silent or notification stream volume 0, so vibrate ringer mode with
     * a nonzero notification volume is not silent.
     */
    private boolean isSilentMode() {
        boolean stopSound = false;
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            stopSound = true;
        }
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (currentVolume == 0) {
            stopSound = true;
        }

        return stopSound;
    }

    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params) {
        Context ctx = getContext();

        try {
            // Called for its effect before the static settings getters below; the returned
            // instance is not kept.
            PrayerSettingsDatabase.getInstance(ctx);

            audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            PersistableBundleCompat extras = params.getExtras();

            // Missing extras default to empty strings and index 0.
            String namazName = extras.getString("namazName", "");
            String namazTime = extras.getString("namazTime", "");
            String namazImp = extras.getString("namazImp", "");
            int namazIndex = extras.getInt("namazIndex", 0);

            // Constructed only for its effect before the static PreferenceStore calls; the object
            // is dropped.
            new PreferenceStore(ctx);

            // A failure while notifying is caught here so the broadcast and the missed-prayer
            // reminder still run.
            try {
                if (PreferenceStore.isAllowNotification()) {
                    showPrayerNotification(ctx, namazName, namazTime, namazImp, namazIndex);
                    wakeUpScreen(getContext());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Sent even when notifications are disabled.
            sendPrayerBroadcast(ctx, namazName, namazTime, namazImp);

            try {
                if (PrayerSettingsDatabase.isMissedPrayersNotifEnabled()) {
                    showMissedNotificationIfNeeded(ctx, namazName);
                }
            }catch (Exception e){

            }

        } catch (Exception e) {
            // Errors outside the notify block, such as while reading extras, are printed, and the
            // job still goes on to the Isha and widget steps.
            e.printStackTrace();
        }

        // Runs outside the main try, so the Isha job re-arms the repeater work even if notifying
        // failed.
        try {
            if (jobTag.equalsIgnoreCase("isha_namaz_notif")) {
                WorkScheduler.scheduleRepeaterWork(getContext(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(PrayerSettingsDatabase.isWidgetForceAthanEnabled()){
                // Only an already running widget service is started again, which hands it a new
                // start command.
                if(NamazUtils.isServiceRunning(ctx, NamazNotificationWidgetService.class.getName())){
                    ctx.startService(new Intent(ctx, NamazNotificationWidgetService.class));
                }
            }
        } catch (Exception e) {
        }


        // Every path reports success, including runs where a step above threw.
        return Result.SUCCESS;
    }

    /**
     * Receives the two notification action broadcasts; the TAG extra names the prayer and COMP
     * marks the completed button.
     */
    public static class MissedPrayerBroadcastReceiver extends BroadcastReceiver {

        private void cancelMissedNotification(Context context, int id) {

            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
                // cancelAll removes every notification this app has posted, not just the one with
                // the given id.
                notificationManager.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Stays 0 when reading the tag fails, e.g. a null TAG throws in getNotificationId and
            // the catch leaves id unchanged.
            int id = 0;
            boolean completed = false;
            try {
                PrayerSettingsDatabase.getInstance(context);
                String jobTag = intent.getStringExtra("TAG");
                String action = intent.getStringExtra("COMP");

                id = getNotificationId(jobTag);

                if (action != null) {
                    completed = true;
                } else {
                    // Add-missed increments the prayer's stored count, e.g. a Fajr count of 2 is
                    // saved as 3 under count1; unknown tags change nothing.
                    int missedCount;

                    switch (jobTag) {
                        case "fajr_namaz_notif":
                            missedCount = PrayerSettingsDatabase.getMissedPrayerCount("count1");
                            PrayerSettingsDatabase.setMissedPrayerCount("count1", missedCount + 1);
                            break;
                        case "dhuhr_namaz_notif":
                            missedCount = PrayerSettingsDatabase.getMissedPrayerCount("count2");
                            PrayerSettingsDatabase.setMissedPrayerCount("count2", missedCount + 1);
                            break;
                        case "asr_namaz_notif":
                            missedCount = PrayerSettingsDatabase.getMissedPrayerCount("count3");
                            PrayerSettingsDatabase.setMissedPrayerCount("count3", missedCount + 1);
                            break;
                        case "maghrib_namaz_notif":
                            missedCount = PrayerSettingsDatabase.getMissedPrayerCount("count4");
                            PrayerSettingsDatabase.setMissedPrayerCount("count4", missedCount + 1);
                            break;
                        case "isha_namaz_notif":
                            missedCount = PrayerSettingsDatabase.getMissedPrayerCount("count5");
                            PrayerSettingsDatabase.setMissedPrayerCount("count5", missedCount + 1);
                            break;
                    }
                }
            }catch (Exception e){
            }

            // Runs even when the steps above threw.
            cancelMissedNotification(context, id);

            try {
                // Completed shows one toast and add-missed shows the other.
                if (completed) {

                    NamazUtils.showToast(context.getApplicationContext(), R.string.masha_allah);

                } else {

                    NamazUtils.showToast(context.getApplicationContext(), R.string.added_missed);
                }

            } catch (Exception e) {
            }


        }
    }
}
