/*
 * A worker that sets up job library logging, adding the application's no-op logger and turning
 * logcat output on, then creates the job manager from the application context. Any exception turns
 * the result into failure.
 */
package com.wellelio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;

public class JobCreatorWorker extends Worker {

    public JobCreatorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            FileLogger.log("JobCreatorWorker","--- inside JobCreatorWorker");

            JobConfig.addLogger(new MuslimDailyApplication.NoOpJobLogger());
            JobConfig.setLogcatEnabled(true);

            JobManager.create(
                    getApplicationContext());
            return Result.success();
        } catch (Exception e) {

        }
        // Reached only when a step above threw.
        return Result.failure();

    }
}
