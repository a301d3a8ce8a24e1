/*
 * Runs as a WorkManager job that creates the job manager, registers the shared JobCreator once,
 * and calls WorkScheduler.scheduleRepeaterWork with a flag telling whether the day stored in its
 * input is still today. Any exception turns into a failed result.
 */
package com.wellelio;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;

import java.util.Calendar;

public  class NextDayRepeaterWorker extends Worker {

    public NextDayRepeaterWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            FileLogger.log("NextDayRepeaterWorker", "--- inside NextDayRepeaterWorker");

            JobConfig.addLogger(new MuslimDailyApplication.NoOpJobLogger());
            JobConfig.setLogcatEnabled(true);
            JobManager instance = JobManager.create(getApplicationContext());




            try {
                // Removing the creator first keeps it registered only once when the manager
                // already has it; a failed removal is ignored.
                instance.removeJobCreator(JobCreator.getInstance());

            } catch (Exception ignore) {
            }

            instance.addJobCreator(JobCreator.getInstance());

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // The DAY input defaults to today, so missing input counts as the same day. Example:
            // DAY 14 on the 15th gives false, and DAY 15 on the 15th gives true. Only the day of
            // the month is compared, so the same number in a later month also matches.
            int previousDay = getInputData().getInt("DAY",day);
            if(previousDay==day) {
                // Stored day matches today
                WorkScheduler.scheduleRepeaterWork(getApplicationContext(), true);

                FileLogger.log("NextDayRepeaterWorker - 88 complete" , "--- true");
            } else {
                WorkScheduler.scheduleRepeaterWork(getApplicationContext(),false);
                FileLogger.log("NextDayRepeaterWorker - 99 complete" , "--- false");

            }
            return ListenableWorker.Result.success();
        } catch (Exception ex) {
            // Any exception marks the work as failed rather than retried.
            return ListenableWorker.Result.failure();
        }
    }
}
