package com.melsarix.toolkit.muslim.daily.truth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MosqueActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Home.fresh();
        // The flag is static, so it would otherwise carry over from one test to the next in the
        // same JVM.
        MosqueActivity.adShown = false;
        server = StandInServer.start(0);
        ServerConfig.set(app, server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so that each test gets its own instance.
        server.stop();
    }

    /** Opens the screen with the phone at lat,lng and taps the refresh button. */
    private MosqueActivity refreshAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The screen reads the last known location, so this fix has to be in place before the
        // activity is built.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MosqueActivity activity = Robolectric.buildActivity(MosqueActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        // Stops after ten seconds, or once the empty message hides (results arrived), or once two
        // dialogs are up (a result dialog after the progress one); the empty message is read
        // through a static field of MosqueActivity.
        for (long end = SystemClock.uptimeMillis() + 10000; SystemClock.uptimeMillis() < end
                && MosqueActivity.noMosqueMessage.getVisibility() == View.VISIBLE
                && ShadowDialog.getShownDialogs().size() < 2; ) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wraps the interrupt so this helper needs no throws clause and the test fails
                // instead.
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The rows the list shows: name, vicinity and distance text of each. */
    private static List<String[]> rows(MosqueActivity activity) {
        ListView list = activity.findViewById(R.id.mosque_list);
        // A detached ListView creates no child rows until it is measured and laid out; 4000 px of
        // height leaves room for every row the tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        ShadowLooper.idleMainLooper();
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(new String[]{text(row, R.id.txtDuaName), text(row, R.id.txtAddress), text(row, R.id.txtDistance)});
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshListsTheNearestMosquesFirstWithTheirDistance() {
        MosqueActivity activity = refreshAt(21.4200, 39.8250);
        List<String[]> rows = rows(activity);
        // The second read picks up the distance text that was filled in after the first layout
        // pass.
        rows = rows(activity); // the distances arrive after the first layout
        assertEquals(4, rows.size());
        assertEquals("Masjid al-Haram", rows.get(0)[0]);
        assertEquals("Al Haram, Makkah", rows.get(0)[1]);
        assertEquals("Masjid Al Jinn", rows.get(1)[0]);
        assertEquals("Masjid Al Taneem", rows.get(2)[0]);
        assertEquals("Masjid Nimrah", rows.get(3)[0]);
        float[] metres = new float[1];
        Location.distanceBetween(21.4200, 39.8250, 21.4225, 39.8262, metres);
        assertTrue(rows.get(0)[2], rows.get(0)[2].matches("~\\d+ m"));
        // A distance under 1 km is shown as whole metres, checked against Location.distanceBetween
        // within 1%.
        assertEquals(metres[0], Integer.parseInt(rows.get(0)[2].replaceAll("\\D", "")), metres[0] * 0.01);
        Location.distanceBetween(21.4200, 39.8250, 21.4309, 39.8284, metres);
        assertTrue(rows.get(1)[2], rows.get(1)[2].matches("~\\d+\\.\\d{3} km"));
        // Distances of 1 km and more are shown in km with three decimals; a tolerance of
        // metres/100000 km is also 1%.
        assertEquals(metres[0] / 1000, Double.parseDouble(rows.get(1)[2].replaceAll("[~ km]", "")), metres[0] / 100000);
        // The cached JSON keeps the distance as a string equal to the displayed text, which lets a
        // reopened screen show it without recomputing.
        assertTrue(PreferenceStore.getSavedMosques().contains("\"distance\":\"" + rows.get(0)[2] + "\""));
    }

    @Test
    public void reopeningShowsTheCachedListAtOnce() {
        rows(refreshAt(21.4200, 39.8250));
        // Opening the screen again without tapping refresh must still list the mosques from the
        // cache.
        MosqueActivity again = Robolectric.buildActivity(MosqueActivity.class).setup().get();
        List<String[]> rows = rows(again);
        assertEquals("Masjid al-Haram", rows.get(0)[0]);
        assertTrue(rows.get(0)[2].matches("~\\d+ m"));
        assertEquals(View.GONE, MosqueActivity.noMosqueMessage.getVisibility());
    }

    @Test
    public void noMosqueNearbyShowsTheDialogAndCachesNothing() {
        MosqueActivity activity = refreshAt(-30.0, -140.0);
        assertEquals(0, rows(activity).size());
        assertEquals(View.VISIBLE, MosqueActivity.noMosqueMessage.getVisibility());
        // An empty result must leave the cache unset, not store an empty list.
        assertNull(PreferenceStore.getSavedMosques());
        boolean shown = false;
        // Several dialogs may have been shown, so any one whose title matches the no-mosques
        // string passes.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(cn.pedant.SweetAlert.R.id.title_text);
            shown |= title != null && activity.getString(R.string.no_mosques_found).contentEquals(title.getText());
        }
        assertTrue(shown);
    }

    @Test
    public void rowMenuNavigatesWithMapsAndShares() {
        MosqueActivity activity = refreshAt(21.4200, 39.8250);
        ListView list = activity.findViewById(R.id.mosque_list);
        rows(activity);
        list.getChildAt(0).findViewById(R.id.parent).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly; with no maps package installed, navigation only
        // shows a toast asking for Google Maps.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.navigate));
        assertEquals(activity.getString(R.string.google_maps_for_navigation), ShadowToast.getTextOfLatestToast());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Once the maps package is installed, the same menu item starts a navigation intent aimed
        // at that package with the mosque's coordinates.
        shadowOf(app.getPackageManager()).installPackage(maps);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.navigate));
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=21.4225,39.8262", navigate.getDataString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        // The share text is built with the platform line separator, so the expected string uses it
        // too instead of a literal newline.
        String nl = System.getProperty("line.separator");
        assertEquals("Masjid al-Haram" + nl + "Al Haram, Makkah" + nl + nl + "http://maps.google.com/maps?daddr=21.4225,39.8262",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineRefreshShowsTheNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so refresh shows the no-internet dialog and the
        // empty message stays visible.
        shadowOf(cm).setActiveNetworkInfo(null);
        MosqueActivity activity = Robolectric.buildActivity(MosqueActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals(activity.getString(R.string.internet_not_available_title), title.getText().toString());
        assertEquals(View.VISIBLE, MosqueActivity.noMosqueMessage.getVisibility());
    }

    @Test
    public void refusedLocationPermissionSaysItIsNeeded() {
        MosqueActivity activity = Robolectric.buildActivity(MosqueActivity.class).setup().get();
        // The request code must match the one the activity checks, or the denial would not be
        // handled.
        activity.onRequestPermissionsResult(96, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_required_location), ShadowToast.getTextOfLatestToast());
    }
}
