/*
 * Wraps WorkManager to queue three kinds of one-shot request, each under its own unique name with
 * REPLACE, so at most one of each kind is pending and a new call replaces the old one. The
 * job-creator request follows prayer times, the repeater runs five seconds later with a next-day
 * flag, and the next-day repeater follows Isha. Failures are caught, and two of the three methods
 * log them to the file.
 */
package com.wellelio;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class WorkScheduler {

    /**
     * Used to schedule
     * for the JobCreatorWorker.
     **/

    public static void scheduleJobCreatorWorker( Context context, long initialDelay) {
        // A negative delay is dropped and any pending request stays; a delay of zero runs as soon
        // as WorkManager allows.
        if(initialDelay < 0) return;
        try {
            OneTimeWorkRequest NamazJobCreatorRequest = new OneTimeWorkRequest.Builder(JobCreatorWorker.class)
                    .addTag("Rpo_JOB_CREATOR")
                    .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                    .build();

            WorkManager
                    .getInstance(context.getApplicationContext())
                    .enqueueUniqueWork( "Rpo_JOB_CREATOR", ExistingWorkPolicy.REPLACE, NamazJobCreatorRequest);

        } catch (Exception e) {
            FileLogger.log("setJobCreatorWorker", "EXCEPTION: " + e.getMessage());
        }
    }



    public static void scheduleRepeaterWork(Context context, boolean nextDay) {
        try {

           Data.Builder builder = new Data.Builder();

            builder.putBoolean("NEXT_DAY", nextDay);

            Data data = builder.build();

           OneTimeWorkRequest reschedule = new OneTimeWorkRequest.Builder(NextDayWorker.class)
                    .addTag("Rpo_NEXT_DAY")
                    .setInputData(data)
                    .setInitialDelay(5, TimeUnit.SECONDS)
                    .build();

            WorkManager
                    .getInstance(context.getApplicationContext())
                    .enqueueUniqueWork( "Rpo_NEXT_DAY", ExistingWorkPolicy.REPLACE, reschedule);

        } catch (Exception e) {
            FileLogger.log("setRepeaterWork", "EXCEPTION: " + e.getMessage());
        }

    }

    /**
     * Schedules the repeater to run ten minutes after the given delay,
     * which is the time left until Isha.
     * */
    public static void scheduleNextDayRepeaterWork(Context context, long initialDelay) {
        if(context == null) return;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            Data.Builder builder = new Data.Builder();
            // DAY is today's day of the month in the device's default time zone, not the stored
            // one, and Rspo keeps Isha's remaining time before the extra ten minutes.
            builder.putInt("DAY", calendar.get(Calendar.DAY_OF_MONTH));
            builder.putLong("Rspo", initialDelay);

            Data data = builder.build();

            // Isha 7,200,000 ms away gives 7,800,000 ms, which is 2 h 10 min; 1000 * 60 * 10 is
            // 600,000 and fits in an int.
            long delay = initialDelay + (1000 * 60 * 10);
            FileLogger.log("setNextDayRepeaterWork", " Repeater set at: " + new Date(System.currentTimeMillis() + delay));
            //We schedule the work here.
            OneTimeWorkRequest dailyWork = new OneTimeWorkRequest.Builder(NextDayRepeaterWorker.class)
                    .addTag("Rpo_NextDayRepeaterWork")
                    .setInputData(data)
                    .setInitialDelay(delay , TimeUnit.MILLISECONDS)
                    .build();

            // Unlike in the other two methods, exceptions here are swallowed without a log line.
            WorkManager
                    .getInstance(context.getApplicationContext())
                    .enqueueUniqueWork("Rpo_NextDayRepeaterWork", ExistingWorkPolicy.REPLACE, dailyWork);

        } catch (Exception e) {
        }
    }

}
