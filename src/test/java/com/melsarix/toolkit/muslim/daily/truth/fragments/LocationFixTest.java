package com.melsarix.toolkit.muslim.daily.truth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocationFixTest {

    @Before
    public void setUp() throws Exception {
        Home.fresh();
    }

    @After
    public void tearDown() {
        // Restores the default zone that place() or the location flow may have changed, so the
        // next test does not inherit it.
        TimeZone.setDefault(null);
    }

    private static void deviceAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider has to be enabled and the fix time has to be current, or the fix may be
        // ignored as unavailable or stale.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    @Test
    public void locationButtonSavesFixZoneAndCityAndRefreshes() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            ServerConfig.set(RuntimeEnvironment.getApplication(), server.baseUrl());
            // Granting both permissions up front lets the location button go straight to the fix
            // without a permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            deviceAt(48.8584, 2.2945);
            MainActivity a = Home.start();
            View root = a.mainFragment.getView();

            root.findViewById(R.id.location).performClick();
            // the Android geocoder has no answer here, so the city comes from the Geocoding server
            for (int i = 0; i < 100 && !"Paris".equals(PreferenceStore.getLocationName()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            assertEquals(48.8584, PreferenceStore.getLocation().getLatitude(), 1e-6);
            // The zone is derived from the fix and stored, and Home.times() then formats in that
            // zone, so dhuhr matches Paris local time.
            assertEquals("Europe/Paris", PrayerSettingsDatabase.getTimezone());
            assertEquals("Paris", PreferenceStore.getLocationName());
            assertEquals("Paris", ((TextView) root.findViewById(R.id.toolbar_title_location)).getText().toString());
            String[] t = Home.times(java.util.Calendar.getInstance(PreferenceStore.getTimeZone()));
            assertEquals(t[2], ((TextView) root.findViewById(R.id.duhr_time)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deniedPermissionGivesTheToast() {
        MainActivity a = Home.start();
        a.mainFragment.getView().findViewById(R.id.location).performClick();
        // A result of -1 is PERMISSION_DENIED; no location is then saved.
        a.onRequestPermissionsResult(96, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals(a.getString(R.string.permission_required_location), ShadowToast.getTextOfLatestToast());
        assertEquals(null, PreferenceStore.getLocation());
    }

    @Test
    public void jitterMovesMetresNotDegrees() {
        Location home = new Location("");
        // At this high latitude a degree of longitude spans far fewer metres than a degree of
        // latitude, so an offset measured in degrees would overshoot the 40 m radius.
        home.setLatitude(69.65);
        home.setLongitude(18.96);
        for (int i = 0; i < 50; i++) {
            // Fifty random draws must each land within 40 m, with 0.5 m allowed for rounding.
            assertTrue(home.distanceTo(new LocationJitter().offsetLocation(home, 40.0)) <= 40.5f);
        }
    }
}
