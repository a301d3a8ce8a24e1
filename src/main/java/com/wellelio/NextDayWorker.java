/*
 * Runs as a WorkManager job that creates the job manager, registers the shared JobCreator once,
 * and calls NamazScheduler.scheduleNow with the NEXT_DAY input flag, which defaults to true when
 * absent. Any exception turns into a failed result.
 */
package com.wellelio;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;

public class NextDayWorker extends Worker {

    public NextDayWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {

            FileLogger.log("NextDayWorker" , "--- inside NextDayWorker");

            JobConfig.addLogger(new MuslimDailyApplication.NoOpJobLogger());
            JobConfig.setLogcatEnabled(true);
            JobManager instance = JobManager.create(getApplicationContext());

            try {
                // Removing the creator before adding it keeps it from being registered twice; a
                // failed removal is ignored.
                instance.removeJobCreator(JobCreator.getInstance());

            } catch (Exception ignore) {
            }
            instance.addJobCreator(JobCreator.getInstance());
            //schedules nextDay
            boolean nextDay = getInputData().getBoolean("NEXT_DAY",true);
            NamazScheduler.scheduleNow(getApplicationContext(), nextDay);

            return ListenableWorker.Result.success();
        } catch (Exception ex) {
            return ListenableWorker.Result.failure();
        }
    }
}
