/*
 * Checks what NamazScheduler.scheduleNow leaves in the job library and WorkManager. For today it
 * must leave one exact job per remaining prayer, and when asked for tomorrow it must leave all six
 * plus the next-day work. Each expected set comes from the same buildPrayerTimes call, so the
 * tests hold at any hour. A last test checks that the prayer day follows the stored time zone
 * rather than the device's.
 */
package com.wellelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.batoulapps.adhan.PrayerTimes;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NamazSchedulerTest {

    /**
     * Tags are in prayer order from fajr to isha, so TAGS[i] matches the i-th time below.
     * NamazNotificationJobTest reuses this array.
     */
    static final String[] TAGS = {"fajr_namaz_notif", "sunrise_notif", "dhuhr_namaz_notif",
            "asr_namaz_notif", "maghrib_namaz_notif", "isha_namaz_notif"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSettings.reset(app);
        TestSettings.saveMakkah(app);
    }

    /**
     * Collects the tags of all job requests, failing as soon as any request is not exact.
     */
    private Set<String> scheduledTags() {
        Set<String> tags = new HashSet<>();
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            assertTrue(request.isExact());
            tags.add(request.getTag());
        }
        return tags;
    }

    /**
     * Returns the state of the first work item under the unique name, and throws if none was
     * enqueued.
     */
    private WorkInfo.State state(String uniqueWork) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueWork).get().get(0).getState();
    }

    @Test
    public void schedulesAJobForEachPrayerStillToComeToday() throws Exception {
        NamazScheduler.scheduleNow(app, false);

        PrayerTimes t = NamazScheduler.buildPrayerTimes(false);
        Date[] times = {t.fajr, t.sunrise, t.dhuhr, t.asr, t.maghrib, t.isha};
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            // Only times still ahead count. For example, a run after Asr expects only the maghrib
            // and isha tags.
            if (times[i].after(new Date())) expected.add(TAGS[i]);
        }
        assertEquals(expected, scheduledTags());
        // An alarm must be pending exactly when at least one job was expected.
        assertEquals(!expected.isEmpty(), shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm() != null);
    }

    @Test
    public void afterIshaTomorrowsSixAreScheduledWithTheirTextsAndTheNextDayWork() throws Exception {
        NamazScheduler.scheduleNow(app, true);

        assertEquals(new HashSet<>(java.util.Arrays.asList(TAGS)), scheduledTags());
        JobRequest fajr = JobManager.instance().getAllJobRequestsForTag("fajr_namaz_notif").iterator().next();
        assertEquals(app.getString(R.string.fajr), fajr.getExtras().getString("namazName", ""));
        // The stored time must look like two digits, a colon, two digits, a space, then AM or PM.
        assertTrue(fajr.getExtras().getString("namazTime", "").matches("\\d\\d:\\d\\d (AM|PM)"));
        assertFalse(fajr.getExtras().getString("namazImp", "").isEmpty());
        assertEquals(WorkInfo.State.ENQUEUED, state("Rpo_NextDayRepeaterWork"));
        assertEquals(WorkInfo.State.ENQUEUED, state("Rpo_JOB_CREATOR"));
    }

    @Test
    public void theDayIsTheStoredZonesWhenTheDeviceIsADayBehind() {
        TimeZone device = TimeZone.getDefault();
        // The device zone is set one calendar day behind the stored zone, and the finally block
        // restores the original default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
        try {
            PrayerSettingsDatabase.setTimezone("Pacific/Kiritimati");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(TimeZone.getTimeZone("Pacific/Kiritimati"));
            // Makkah's dhuhr, about 09:20 UTC, is 23:20 the same day in Kiritimati (UTC+14).
            assertEquals(day.format(new Date()), day.format(NamazScheduler.buildPrayerTimes(false).dhuhr));
        } finally {
            TimeZone.setDefault(device);
        }
    }
}
