/*
 * Checks the missed-prayer counter screen. Plus taps store counts that show again after reopening.
 * A row's refresh or the reset menu clears counts once the SweetAlert dialog is confirmed. A
 * database created at version 1 keeps its counts after the upgrade. The notification switch turns
 * the stored setting off and on. In these tests, child n of R.id.main holds the
 * ElegantNumberButton for column countn.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class KazaActivityTest {

    @Before
    public void setUp() throws Exception {
        Fresh.settings();
        // Runs AsyncTask bodies inline so counts are loaded and saved before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private KazaActivity_part2 open() {
        KazaActivity_part2 activity = Robolectric.buildActivity(KazaActivity_part2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ViewGroup row(KazaActivity_part2 activity, int child) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main)).getChildAt(child);
    }

    private static ElegantNumberButton counter(KazaActivity_part2 activity, int child) {
        return row(activity, child).findViewById(R.id.number_button);
    }

    private static void confirm() {
        // Clicks confirm on the latest dialog, then drains the looper so the reset has run before
        // anything is asserted.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoAddedMissedPrayersSurviveReopeningAndTheRowResetClearsThem() {
        KazaActivity_part2 activity = open();
        // Child 2 of the button's first child is the plus control, since two clicks raise the
        // stored count from 0 to 2.
        ViewGroup plusMinus = (ViewGroup) counter(activity, 1).getChildAt(0);
        plusMinus.getChildAt(2).performClick();
        plusMinus.getChildAt(2).performClick();
        assertEquals(2, PrayerSettingsDatabase.getMissedPrayerCount("count1"));
        activity.finish();

        // A new activity instance must read the 2 back from the database, not from the old views.
        KazaActivity_part2 reopened = open();
        assertEquals("2", counter(reopened, 1).getNumber());
        row(reopened, 1).findViewById(R.id.refresh).performClick();
        confirm();
        assertEquals(0, PrayerSettingsDatabase.getMissedPrayerCount("count1"));
    }

    @Test
    public void resetAllZeroesEveryCounterAfterTheConfirm() {
        // Seeded before opening, so the screen shows the counts when it starts.
        PrayerSettingsDatabase.setMissedPrayerCount("count3", 4);
        PrayerSettingsDatabase.setMissedPrayerCount("count8", 2);
        KazaActivity_part2 activity = open();
        assertEquals("4", counter(activity, 3).getNumber());

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        confirm();
        assertEquals(0, PrayerSettingsDatabase.getMissedPrayerCount("count3"));
        assertEquals(0, PrayerSettingsDatabase.getMissedPrayerCount("count8"));
        // The reset also updates the counter on screen, not only the database.
        assertEquals("0", counter(activity, 8).getNumber());
    }

    @Test
    public void countsStoredInTheFirstVersionAreKeptAfterTheUpgrade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Closes the open database so its file can be deleted and rebuilt by hand at version 1.
        PrayerSettingsDatabase.getInstance(app).close();
        app.deleteDatabase("com.melsarix.toolkit.muslim.daily.truth");
        SQLiteDatabase old = app.openOrCreateDatabase("com.melsarix.toolkit.muslim.daily.truth", 0, null);
        // The version-1 layout: one table with eight integer columns and, below, a single row.
        old.execSQL("CREATE TABLE TABLE_MISSED_PRAYER_COUNT(count1 INTEGER,count2 INTEGER,count3 INTEGER,"
                + "count4 INTEGER,count5 INTEGER,count6 INTEGER,count7 INTEGER,count8 INTEGER)");
        old.execSQL("INSERT INTO TABLE_MISSED_PRAYER_COUNT VALUES(3,0,0,0,0,0,0,0)");
        old.setVersion(1);
        old.close();
        // Reopening through Fresh.settings makes the helper find version 1 and run its upgrade.
        // count1 = 3 must come through it.
        Fresh.settings();

        assertEquals("3", counter(open(), 1).getNumber());
    }

    @Test
    public void theSwitchTurnsTheMissedPrayerNotificationOffAndOn() {
        Switch notification = open().findViewById(R.id.show_notification);
        // On fresh settings the missed-prayer notification starts enabled.
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(PrayerSettingsDatabase.isMissedPrayersNotifEnabled());
        notification.performClick();
        assertTrue(PrayerSettingsDatabase.isMissedPrayersNotifEnabled());
    }
}
