/*
 * Runs NextDayRepeaterWorker through WorkManager with today's day of month as input and waits for
 * the jobs it leads to. By the end, exactly six prayer job requests must exist.
 */
package com.wellelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evernote.android.job.JobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NextDayWorkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSettings.reset(app);
        TestSettings.saveMakkah(app);
    }

    @Test
    public void repeaterWorkStartsTheNextDayWorkThatSchedulesTomorrowsSix() throws Exception {
        // "DAY" carries today's day of month in the device zone.
        Data today = new Data.Builder().putInt("DAY", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).build();
        WorkManager.getInstance(app).enqueue(
                new OneTimeWorkRequest.Builder(NextDayRepeaterWorker.class).setInputData(today).build());

        // Polls up to 600 rounds, each advancing the main looper clock one second and sleeping 100
        // ms, until six job requests exist. If that never happens, the assertion below reports the
        // actual count.
        for (int i = 0; i < 600 && JobManager.instance().getAllJobRequests().size() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertEquals(6, JobManager.instance().getAllJobRequests().size());
    }
}
