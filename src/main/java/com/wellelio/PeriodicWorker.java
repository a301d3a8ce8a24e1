/*
 * Background worker that writes a log line and hands today's prayer scheduling to the shared pool.
 */
package com.wellelio;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class PeriodicWorker extends Worker {

    public PeriodicWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            FileLogger.log("PeriodicWorker", "::: inside PeriodicWorker");

            NamazScheduler.scheduleAsync(getApplicationContext(), false);

            // Success is reported as soon as the task is handed off, before the scheduling runs,
            // so its errors never reach WorkManager.
            return Result.success();

        } catch (Exception exc) {

            return Result.failure();
        }
    }
}
