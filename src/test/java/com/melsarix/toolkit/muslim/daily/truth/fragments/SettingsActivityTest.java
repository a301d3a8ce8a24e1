/*
 * Robolectric tests that choices made on the settings screen reach the home screen and the
 * background services. setUp clears settings and app state, saves a place whose zone makes the
 * local hour 13, and starts MainActivity. openFromMenu reaches SettingsActivity the way a user
 * does, by tapping a row of the home menu and relaunching the captured intent. The service test
 * flips two switches, then checks through Robolectric's shadows which services started or stopped,
 * which notifications were posted and which alarms were scheduled. restarted() plays the system's
 * part between a stop and the next start.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.SettingsActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.wellelio.Alarm;
import com.wellelio.NamazNotificationWidgetService;
import com.wellelio.NamazNotifierService;
import com.wellelio.TestSettings;

import hijri.core.dates.HijriDates;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * One application instance serves every shadow lookup of started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        TestSettings.reset(app);
        Home.fresh();
        // 13:xx local on the saved place: today's times, asr still ahead
        int off = Home.offsetFor(13);
        Home.place(0.5, off * 15, Home.etcZone(off));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Resets the JVM default zone to the system's.
        TimeZone.setDefault(null);
    }

    private ActivityController<SettingsActivity> openFromMenu() {
        RecyclerView menu = home.get().findViewById(R.id.menu_list);
        // The list is measured and laid out by hand with a tall 4000-pixel height so that the
        // RecyclerView creates row 12; without a layout, getChildAt would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 4000);
        menu.getChildAt(12).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused and stopped as if sent to the background, so the first test can bring it
        // back with restart().resume() and see what it reloads.
        home.pause().stop();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Drains the started-service queue until an intent for the given class appears, discarding the
     * others, and returns null when the queue runs out; skipped intents are gone for later calls.
     */
    private Intent started(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void homeTakesUpTheMethodMadhabFajrMinutesAndHijriDayChosen() {
        View root = home.get().mainFragment.getView();
        String fajr = text(root, R.id.fajr_time);
        String asr = text(root, R.id.asr_time);
        // Today's date in the saved zone is the base both for the first Hijri day shown and for
        // the expected times.
        Calendar day = Calendar.getInstance(PreferenceStore.getTimeZone());
        assertTrue(text(root, R.id.today_hijri_date).startsWith(HijriDates.getDay(day, 0) + " "));

        ActivityController<SettingsActivity> screen = openFromMenu();
        SettingsActivity settings = screen.get();
        ((Spinner) settings.findViewById(R.id.calculation_method)).setSelection(6);
        ((Spinner) settings.findViewById(R.id.hijri_adjustment)).setSelection(3);
        // Idling runs any callbacks posted by the two spinner selections before the next change.
        ShadowLooper.idleMainLooper();
        ((SeekBar) ((ViewGroup) settings.findViewById(R.id.adjustments)).getChildAt(1)).setProgress(60);
        settings.findViewById(R.id.hanafi).performClick();
        screen.pause().stop();
        // Home is restarted only after settings is stopped, so it reads the values just saved.
        home.restart().resume();
        ShadowLooper.idleMainLooper();

        // ISNA's fajr with +10 minutes, hanafi asr, and the Hijri day one on
        String[] t = Home.times(day);
        assertEquals(10, PreferenceStore.getFajrAdjustmentInt());
        assertEquals(t[0], text(root, R.id.fajr_time));
        // The not-equal checks make sure the change moved the times, so the test fails if home
        // kept showing the old ones.
        assertNotEquals(fajr, t[0]);
        assertEquals(t[3], text(root, R.id.asr_time));
        assertNotEquals(asr, t[3]);
        // One day ahead gives the Hijri day expected now that the adjustment is on.
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(text(root, R.id.today_hijri_date).startsWith(HijriDates.getDay(day, 0) + " "));
    }

    @Test
    public void notificationBarAndKeepAliveSwitchesStartAndStopTheirServices() {
        SettingsActivity settings = openFromMenu().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        settings.findViewById(R.id.notification_bar).performClick();
        // The service is built from the intent the switch sent and given one start command, as the
        // system would do.
        Robolectric.buildService(NamazNotificationWidgetService.class, started(NamazNotificationWidgetService.class)).create().startCommand(0, 1);
        // Notification 12 carries a RemoteViews layout; applying it inflates real views so the six
        // times can be read.
        View bar = shadowOf(notifications).getNotification(12).contentView.apply(app, null);
        String[] t = Home.times(Calendar.getInstance(PreferenceStore.getTimeZone()));
        int[] ids = {R.id.time0, R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5};
        for (int i = 0; i < 6; i++) assertEquals(t[i], text(bar, ids[i]));
        settings.findViewById(R.id.notification_bar).performClick();
        ShadowLooper.idleMainLooper();
        // Turning the bar off must cancel notification 12 and clear its stored flag.
        assertNull(shadowOf(notifications).getNotification(12));
        assertFalse(PrayerSettingsDatabase.isWidgetForceAthanEnabled());

        settings.findViewById(R.id.keep_alive).performClick();
        ServiceController<NamazNotifierService> keepAlive = Robolectric.buildService(NamazNotifierService.class, started(NamazNotifierService.class)).create().startCommand(0, 1);
        // The keep-alive service must have gone to the foreground under notification id 11.
        assertEquals(11, shadowOf(keepAlive.get()).getLastForegroundNotificationId());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Some scheduled alarm must fire a PendingIntent aimed at the Alarm receiver; alarms with
        // no PendingIntent are skipped.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.operation != null
                && Alarm.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
        settings.findViewById(R.id.keep_alive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PrayerSettingsDatabase.isForceAthan());
        // The stop receiver restarts the service in the background
        keepAlive = restarted(keepAlive);
        // The shadow reports 0 when the new instance was never put in the foreground.
        assertEquals(0, shadowOf(keepAlive.get()).getLastForegroundNotificationId());

        // On again: the running instance gives way to one that is in the foreground
        settings.findViewById(R.id.keep_alive).performClick();
        keepAlive = restarted(keepAlive);
        // The service in the foreground again must post notification 11.
        assertEquals(11, shadowOf(keepAlive.get()).getLastForegroundNotificationId());
        assertNotNull(shadowOf(notifications).getNotification(11));
    }

    /** The system's part: a stopped service is destroyed before its next start creates another. */
    private ServiceController<NamazNotifierService> restarted(ServiceController<NamazNotifierService> running) {
        // Consumes stopped-service intents until one for the notifier service turns up and fails
        // if none does; the old controller is then destroyed and a new instance is built from the
        // next start intent.
        Intent stopped;
        do {
            stopped = shadowOf(app).getNextStoppedService();
        } while (stopped != null && !NamazNotifierService.class.getName().equals(stopped.getComponent().getClassName()));
        assertNotNull(stopped);
        running.destroy();
        return Robolectric.buildService(NamazNotifierService.class, started(NamazNotifierService.class)).create().startCommand(0, 1);
    }
}
