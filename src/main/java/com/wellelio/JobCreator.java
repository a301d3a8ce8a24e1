/*
 * Lazily builds one shared creator that the job library asks to turn a job tag into a job: the six
 * prayer notification tags each get a NamazNotificationJob holding that tag, the nightly scheduler
 * tag gets a DailyJob, and any other tag gets null.
 */
package com.wellelio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;

/**
 * Use one job creator class to link jobs to tags.
 */
public class JobCreator implements com.evernote.android.job.JobCreator {

    private static JobCreator instance;

    private JobCreator() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized JobCreator getInstance() {
        if (instance == null) {
            instance = new JobCreator();
        }
        return instance;
    }

    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case "fajr_namaz_notif":
            case "sunrise_notif":
            case "dhuhr_namaz_notif":
            case "asr_namaz_notif":
            case "maghrib_namaz_notif":
            case "isha_namaz_notif":
                return new NamazNotificationJob(tag);
            case "NightlyNotificationSchedulerJob":
                return new DailyJob();
            default:
                return null;
        }
    }


    /**
     * Registers no creator itself, since its hook is empty.
     */
    public static final class AddReceiver extends com.evernote.android.job.JobCreator.AddJobCreatorReceiver {
        @Override
        protected void addJobCreator(Context context, JobManager jobManager) {
        }
    }

}
