/*
 * Exercises the foreground services and the alarm receiver that keep prayer notifications running.
 * One part is the ongoing notification listing the six times with its stop broadcast. The other is
 * the keep-alive service whose Alarm receiver re-arms itself. Each test resets settings, saves
 * Makkah and reads scheduled alarms through the AlarmManager shadow. Expected times are formatted
 * in Asia/Riyadh to match the notification's views.
 */
package com.wellelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.batoulapps.adhan.PrayerTimes;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.wellelio.starter.ServiceStarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestSettings.reset(app);
        TestSettings.saveMakkah(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void ongoingNotificationShowsTheSixTimesAndItsCloseButtonStopsIt() {
        // With forced athan on, ServiceStarter issues a start intent. That intent is then used to
        // build the service, because Robolectric records started services without running them.
        PrayerSettingsDatabase.setWidgetForceAthan(true);
        ServiceStarter.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        NamazNotificationWidgetService service = Robolectric.buildService(
                NamazNotificationWidgetService.class, started).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The ongoing notification must be posted in the foreground under id 12.
        assertEquals(12, shadowOf(service).getLastForegroundNotificationId());
        // Inflates the notification's remote views so their texts can be read.
        View view = notification.contentView.apply(app, null);
        assertEquals("Makkah", ((TextView) view.findViewById(R.id.city)).getText().toString());
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        PrayerTimes times = NamazScheduler.buildPrayerTimes(false);
        assertEquals(format.format(times.dhuhr), ((TextView) view.findViewById(R.id.time2)).getText().toString());
        // Counts the time views whose text carries a StyleSpan, and exactly one must be styled.
        int bold = 0;
        for (int id : new int[]{R.id.time0, R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5}) {
            CharSequence text = ((TextView) view.findViewById(id)).getText();
            if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0) bold++;
        }
        assertEquals(1, bold);

        // The stop broadcast must both clear the forced athan setting and stop this service.
        app.sendBroadcast(new Intent("NamazNotificationWidgetService.STOP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrayerSettingsDatabase.isWidgetForceAthanEnabled());
        assertEquals(NamazNotificationWidgetService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void swipingTheAppAwayThenStoppingTheOngoingServiceDoesNotThrow() {
        ServiceController<NamazNotificationWidgetService> service = Robolectric.buildService(
                NamazNotificationWidgetService.class).create().startCommand(0, 1);
        // onTaskRemoved with a null intent, followed by destroy, must complete without throwing.
        service.get().onTaskRemoved(null);
        service.destroy();
    }

    @Test
    public void keepAliveServiceArmsTheAlarmThatReArmsEveryTenMinutes() {
        PrayerSettingsDatabase.setForceAthan(true);
        NamazNotifierService service = Robolectric.buildService(NamazNotifierService.class)
                .create().startCommand(0, 1).get();
        assertEquals(app.getString(R.string.foreground), shadowOf(service).getLastForegroundNotification()
                .extras.getString(Notification.EXTRA_TITLE));

        // The first alarm must target the Alarm receiver and fire within 1.5 seconds.
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(Alarm.class.getName(), shadowOf(first.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(first.triggerAtTime - System.currentTimeMillis() <= 1500);

        // Firing it runs Alarm, which must schedule the next alarm more than 9 and at most 10
        // minutes ahead.
        alarms.fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();
        long next = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(next > 9 * 60 * 1000 && next <= 10 * 60 * 1000);
    }

    @Test
    public void alarmStopsReArmingWhenNotificationsAreOff() {
        // With notifications disallowed, Alarm called directly must schedule no further alarm.
        PreferenceStore.setAllowNotification(false);
        new Alarm().onReceive(app, new Intent(app, Alarm.class));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
