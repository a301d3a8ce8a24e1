/*
 * Checks under Robolectric that a prayer notification broadcast reaches the home screen. It should
 * recolour a row and raise an alert titled with the prayer's name. Once the activity is paused, a
 * second broadcast should raise no new dialog. Settings are reset and a Makkah location is saved
 * before the activity is built, so the home screen has its prayer rows.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.wellelio.TestSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.dexv.dialog.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NamazAlarmReceiverTest {

    /**
     * Builds the notification intent with the action and the three extras the receiver reads. Only
     * the prayer name varies, while the time and message stay fixed.
     */
    private static Intent notify(String name) {
        return new Intent("com.melsarix.toolkit.muslim.daily.truth.NOTIFY").putExtra("namazName", name)
                .putExtra("namazTime", "12:05 PM").putExtra("namazImp", "Pray on time.");
    }

    @Test
    public void prayerBroadcastRecoloursTheHomeRowAndShowsTheAlert() throws Exception {
        TestSettings.reset(RuntimeEnvironment.getApplication());
        TestSettings.saveMakkah(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();

        activity.sendOrderedBroadcast(notify(activity.getString(R.string.dhuhr)), null);
        // Ordered broadcasts are handled on the main looper, so it has to be idled before any
        // assertion can see their effects.
        shadowOf(Looper.getMainLooper()).idle();

        // The cast means row4's background must be a plain ColorDrawable, or this line throws
        // before it compares colours.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryIslamicLight),
                ((ColorDrawable) activity.mainFragment.row4.getBackground()).getColor());
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Time for " + activity.getString(R.string.dhuhr), alert.getTitleText());
        alert.dismiss();

        // The Dhuhr alert was dismissed above. If it is still the latest dialog after the Asr
        // broadcast, the paused activity showed nothing new.
        home.pause();
        activity.sendOrderedBroadcast(notify(activity.getString(R.string.asr)), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alert, ShadowDialog.getLatestDialog());
    }
}
