package com.wellelio;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;

/**
 * Worker that re-establishes the job manager and calls NamazScheduler.scheduleNow with the input
 * flag "NEXT_DAY".
 */
public class NextDayWorker extends Worker {

    public NextDayWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result m() {
        try {

            FileLogger.log("NextDayWorker" , "--- inside NextDayWorker");

            JobConfig.a(new MuslimDailyApplication.NoOpJobLogger());
            JobConfig.a(true);
            JobManager instance = JobManager.create(a());

            // Removes any earlier creator registration first, so it is registered exactly once.
            try {
                instance.b(JobCreator.getInstance());

            } catch (Exception ignore) {
            }
            instance.a(JobCreator.getInstance());
            //schedules nextDay
            boolean nextDay = d().a("NEXT_DAY",true);
            NamazScheduler.scheduleNow(a(), nextDay);

            return ListenableWorker.Result.c();
        } catch (Exception ex) {
            return ListenableWorker.Result.b();
        }
    }
}
