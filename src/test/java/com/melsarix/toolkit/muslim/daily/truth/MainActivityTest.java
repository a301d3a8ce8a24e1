/*
 * Starts the main screen with a saved London location and checks what it draws. The main fragment
 * must show at least six clock times and the city name. The menu list must include the Qibla row,
 * and its adapter must hold 15 items. saveLocation is shared with RunApp.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void saveLocation(double lat, double lng, String zone, String city) {
        // Creates the settings database instance before the PreferenceStore writes, so both are
        // bound to this test's application.
        PrayerSettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        PreferenceStore.saveLocation(location);
        PreferenceStore.setLocationRegion(zone);
        PreferenceStore.setLocationCity(city);
    }

    /**
     * Collects text depth-first in child order. Visibility is checked only on TextViews, so the
     * children of a hidden ViewGroup are still visited.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startsWithHomePrayerTimesAndMenu() {
        saveLocation(51.5074, -0.1278, "Europe/London", "London");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper so the fragment's views are filled before they are
        // read.
        ShadowLooper.idleMainLooper();

        List<String> shown = new ArrayList<>();
        texts(activity.mainFragment.getView(), shown);
        int times = 0;
        for (String s : shown) {
            // Matches strings that begin with H:MM or HH:MM, so "5:04 AM" and "17:04" both count.
            if (s.matches("\\d{1,2}:\\d{2}.*")) {
                times++;
            }
        }
        assertTrue("six prayer times in " + shown, times >= 6);
        assertTrue(shown.toString(), shown.contains("London"));

        RecyclerView menu = activity.findViewById(R.id.menu_list);
        // A RecyclerView binds no rows until it is measured and laid out. The 600x4000 bounds give
        // it room to bind the menu rows.
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 4000);
        List<String> rows = new ArrayList<>();
        texts(menu, rows);
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.menu_qibla)));
        // This counts adapter items rather than bound rows, so it also covers rows that fall
        // outside the laid-out area.
        assertEquals(15, menu.getAdapter().getItemCount());
    }
}
