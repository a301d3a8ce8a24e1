/*
 * Sets up the process: MultiDex is installed in attachBaseContext, before onCreate runs, and
 * onCreate creates the preference store and the job manager with its job creator. A static flag
 * tracks whether an activity is in the foreground; it starts true on attach, and activities clear
 * and set it in onPause and onResume.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.app.Application;
import android.content.Context;

import com.wellelio.JobCreator;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.util.JobLogger;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import androidx.multidex.MultiDex;

public class MuslimDailyApplication extends Application {
    public static boolean isInForeground;

    public static void markInBackground() {
        isInForeground = false;
    }

    public static void markInForeground() {
        isInForeground = true;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        isInForeground = true;
    }



    @Override
    public void onCreate() {
        super.onCreate();



        new PreferenceStore(this);

        // Registers a logger whose log method does nothing, while logcat output stays enabled.
        JobConfig.addLogger(new NoOpJobLogger());
        JobConfig.setLogcatEnabled(true);


        JobManager.create(this).addJobCreator(JobCreator.getInstance());

    }



    public static class  NoOpJobLogger implements JobLogger {
        @Override
        public void log(int priority, String tag, String message, Throwable t) {

        }
    }
}
