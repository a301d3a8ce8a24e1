/*
 * Schedules single prayer notification jobs and runs them through the job library's exact-alarm
 * service, then checks the posted notification, its channel and its action buttons. Each test
 * starts from reset settings with Makkah saved and the device in normal ringer mode with
 * notification volume on. The channel chosen follows the stored alert mode for that prayer.
 * Pressing an action sends its pending intent and drains the main looper, so the receiver's count
 * changes and toasts can be checked.
 */
package com.wellelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NamazNotificationJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSettings.reset(app);
        TestSettings.saveMakkah(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
    }

    /** Schedules the prayer's job as NamazScheduler does, then runs it as its alarm would, in a new process. */
    private Notification runJob(String tag, String name, int index, int notificationId) throws Exception {
        NamazNotificationJob.scheduleNamazJob(tag, name, "05:10 AM", "Pray on time.", 60000, index);
        // Reset after scheduling, so the job works only from what was persisted with its request
        // and in storage.
        TestSettings.reset(app);
        // Takes the first request under the tag, assuming scheduling left exactly one.
        int id = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next().getJobId();
        Robolectric.buildService(PlatformAlarmServiceExact.class,
                PlatformAlarmServiceExact.createIntent(app, id, null)).create().startCommand(0, 1);
        // Polls up to 200 rounds, each draining the main looper and sleeping 20 ms (about 4
        // seconds), and stops once the job exists and reports finished.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Job job = JobManager.instance().getJob(id);
            if (job != null && job.isFinished()) break;
            Thread.sleep(20);
        }
        // Returns null if nothing was posted under that id.
        return shadowOf(manager).getNotification(notificationId);
    }

    /**
     * Sends the pending intent behind the action at the given index, then drains the main looper
     * so its receiver runs before the assertions.
     */
    private void press(Notification n, int action) throws Exception {
        n.actions[action].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void prayerJobNotifiesAndAddMissedSavesTheCount() throws Exception {
        // With ringing enabled for Fajr, the channel's sound must be the app's raw "bosnia"
        // resource.
        PrayerSettingsDatabase.setNamazShouldRing("Fajr", 1);
        Notification n = runJob("fajr_namaz_notif", "Fajr", 0, 21);

        assertEquals("Time for Fajr prayer - 05:10 AM", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pray on time.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/bosnia"),
                manager.getNotificationChannel(n.getChannelId()).getSound());
        assertEquals("Add missed", n.actions[0].title.toString());

        press(n, 0);
        // Pressing Add missed must raise the count stored under "count1" to 1, cancel every
        // notification and show a toast.
        assertEquals(1, PrayerSettingsDatabase.getMissedPrayerCount("count1"));
        assertEquals(0, shadowOf(manager).size());
        assertEquals("Added to your missed prayers", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertModePicksTheChannel() throws Exception {
        // With no alert mode stored, the channel id is the tag followed by "no_vibrate".
        assertEquals("dhuhr_namaz_notifno_vibrate", runJob("dhuhr_namaz_notif", "Dhuhr", 2, 23).getChannelId());

        PrayerSettingsDatabase.setNamazOnlyVibrate("Asr_vibrate", 1);
        Notification vibrate = runJob("asr_namaz_notif", "Asr", 3, 24);
        // Vibrate-only mode gives the tag plus "vibrate", and that channel carries no sound.
        assertEquals("asr_namaz_notifvibrate", vibrate.getChannelId());
        assertNull(manager.getNotificationChannel(vibrate.getChannelId()).getSound());

        PrayerSettingsDatabase.setNamazShouldRing("Maghrib", 1);
        PrayerSettingsDatabase.setAdaanFajr(4);
        // Here the channel id joins the tag, the sound's resource URI and "vibrate". With adaan
        // setting 4 and ringing on, it points at the raw "turkey" sound.
        assertEquals("maghrib_namaz_notifandroid.resource://" + app.getPackageName() + "/raw/turkeyvibrate",
                runJob("maghrib_namaz_notif", "Maghrib", 4, 25).getChannelId());
    }

    @Test
    public void missedCountIsRemindedAndCompletedKeepsIt() throws Exception {
        PrayerSettingsDatabase.setMissedPrayerCount("count5", 2);
        Notification n = runJob("isha_namaz_notif", "Isha", 5, 26);

        // A second notification, id 27, reminds of the 2 missed Isha prayers stored under
        // "count5".
        assertEquals("Isha: 2 missed prayers to make up",
                shadowOf(manager).getNotification(27).extras.getString(Notification.EXTRA_TITLE));
        // Action 1 is Completed, which must leave the missed count at 2.
        press(n, 1);
        assertEquals(2, PrayerSettingsDatabase.getMissedPrayerCount("count5"));
        assertEquals("Masha Allah", ShadowToast.getTextOfLatestToast());

        // isha re-arms the next day with the WorkManager that the process's start set up
        assertEquals(WorkInfo.State.ENQUEUED,
                WorkManager.getInstance(app).getWorkInfosForUniqueWork("Rpo_NEXT_DAY").get().get(0).getState());
        // Polls up to 600 rounds, each advancing the main looper clock by one second and sleeping
        // 100 ms, until six job requests exist. The tag set must then equal all six in
        // NamazSchedulerTest.TAGS.
        for (int i = 0; i < 600 && JobManager.instance().getAllJobRequests().size() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        Set<String> tags = new HashSet<>();
        for (JobRequest request : JobManager.instance().getAllJobRequests()) tags.add(request.getTag());
        assertEquals(new HashSet<>(Arrays.asList(NamazSchedulerTest.TAGS)), tags);
    }
}
