/*
 * Starts the prayer notification service. From Lollipop onward the start goes through
 * WidgetStarter; on older releases the service is started directly, but only once a location is
 * stored.
 */
package com.wellelio.starter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.wellelio.NamazNotificationWidgetService;
import com.wellelio.starter.widget.WidgetStarter;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;

public class ServiceStarter {

    public static final String logTag = "a";

    /**
     * Built on the first startService call and reused by every later instance.
     */
    private static Intent serviceIntent;

    private void ensureIntent(Context context) {

        if (serviceIntent == null) {

            serviceIntent = new Intent(context, NamazNotificationWidgetService.class);

        }
    }

    public static void start(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            WidgetStarter.start(context.getApplicationContext());

        } else {

            new ServiceStarter().startService(context.getApplicationContext());

        }

    }

    public void startService(Context context) {

        if (context != null) {


            ensureIntent(context);

            new PreferenceStore(context);

            PrayerSettingsDatabase.getInstance(context);

            // With no stored location the method returns without starting anything, after the
            // preference store and settings database have already been set up.
            if(PreferenceStore.getLocation() == null) return;

            androidx.core.content.ContextCompat.startForegroundService(context, serviceIntent);

            Log.d(logTag, "ProcessMainClass: start service go!!!!");

        }

    }

}
