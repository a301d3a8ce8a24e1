/*
 * Handles the stop broadcast for the notification service. It marks the stop as made by the user,
 * clears the forced-athan setting, stops the service and cancels notification 12.
 */
package com.wellelio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;

public class NotificationStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // A null action throws here and is treated like any other action, so the broadcast is
            // ignored.
            if(!intent.getAction().equals("NamazNotificationWidgetService.STOP")){
                return;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            return;
        }

        // Exceptions in these steps are swallowed, so a failure leaves the later steps undone and
        // leaves no trace.
        try{
            NamazNotificationWidgetService.userStopped = true;
            PrayerSettingsDatabase.getInstance(context);
            PrayerSettingsDatabase.setWidgetForceAthan(false);
            Intent intentCancel = new Intent(context, NamazNotificationWidgetService.class);
            context.stopService(intentCancel);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(12);
        }
        catch (Exception e){

        }
    }
}
