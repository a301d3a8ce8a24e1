/*
 * Shows a list of nearby mosques, filled from mosque JSON cached in PreferenceStore or fetched
 * again once a location is known. onCreate sets up the toolbar, two banner ads and the static
 * adapter, then either parses the cache with Gson into the adapter or shows the empty message. The
 * floating button calls refreshMosques, which starts the HERE map engine and, with a network, a
 * LocationFinder tagged "mosque". reloadMosques queries by the saved location or checks location
 * permission under request code 96, whose result restarts the LocationFinder. Views and adapter
 * sit in static fields, reassigned on every onCreate.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.adapter.MosqueAdapter;
import com.melsarix.toolkit.muslim.daily.truth.mosque.json.GetMosques;
import com.melsarix.toolkit.muslim.daily.truth.mosque.json.GoogleMapper;
import com.melsarix.toolkit.muslim.daily.truth.utils.InterstitialAdManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.LocationFinder;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PermissionHelper;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class MosqueActivity extends BaseActivity {


    /**
     * Created in onCreate with an empty list and filled by showCachedMosques; onResume re-attaches
     * it to the list when both are set.
     */
    public static MosqueAdapter mosqueAdapter;
    /**
     * Static, so it lasts across instances in one process: once an overlay ad has loaded or been
     * closed, later onCreate calls hide the ad frame instead of requesting it again.
     */
    public static boolean adShown = false;
    public static ListView mosqueList;
    public static TextView toolbarLocation;
    public static ImageView toolbarLocationImage;
    /**
     * Set first in onCreate; every later view lookup here goes through it, so bindMosqueList and
     * showCachedMosques need onCreate to have run.
     */
    private static View rootView;
    public static TextView noMosqueMessage;

    FloatingActionButton fab;
    AdView adView;

    /**
     * Prefers the saved location, sent to GetMosques as "lat,lng" text, e.g. 10.5 and 20.25 give
     * "10.5,20.25"; without one it starts a LocationFinder only when the permission check passes,
     * and code 96 matches the case in onRequestPermissionsResult.
     */
    private void loadMosques() {

        Location savedLocation = PreferenceStore.getLocation();
        if (savedLocation != null) {
            String locationString = savedLocation.getLatitude() + "," + savedLocation.getLongitude();
            new GetMosques(locationString, this);
        } else if (PermissionHelper.checkLocationPermission(this, 96)
                ) {
            LocationFinder lf = new LocationFinder("mosque");
            lf.startLocation(this);
        }


    }

    /**
     * Looks the list up again on each call, so it needs rootView set; callers attach the adapter
     * afterwards.
     */
    private void bindMosqueList() {
        // This will find the listview from our static content
        mosqueList = (ListView) rootView.findViewById(R.id.mosque_list);

    }

    /**
     * Starts the map engine, then a fresh location lookup when the network is available, or only a
     * cancellable dialog when it is not.
     */
    private void refreshMosques() {
        try {

            // The init result is ignored: the listener is empty and any exception is dropped, so
            // the location lookup runs whether or not the engine starts.
            MapEngine.getInstance().init(getApplicationContext(), new OnEngineInitListener() {
                @Override
                public void onEngineInitializationCompleted(final Error error) {
                }
            });

        } catch (Exception ex) {
                }

        if (NamazUtils.isNetworkAvailable(this)) {
            LocationFinder lf = new LocationFinder("mosque");
            lf.startLocation(this);


        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, 1);
            pDialog.setTitleText(getString(R.string.internet_not_available_title));
            pDialog.setContentText(getString(R.string.internew_not_available));
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.show();
        }

    }

    /**
     * Only onCreate calls this, and only when the saved JSON is non-null; it parses it into
     * GoogleMapper and hands the raw results list to the adapter.
     */
    private void showCachedMosques() {
        String mosquesjson = PreferenceStore.getSavedMosques();
        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
        Gson gson = gsonBuilder.create();
        GoogleMapper remoteResult = gson.fromJson(mosquesjson, GoogleMapper.class);
        List results = remoteResult.getResults();

        // A null or empty result list shows the no-mosque message, but the list is still bound and
        // the adapter still gets the results, null or not.
        if (results == null || results.isEmpty()) {
            noMosqueMessage.setVisibility(View.VISIBLE);
        } else {
            noMosqueMessage.setVisibility(View.GONE);
        }
        // Binding first ensures mosqueList is set before the adapter is attached to it.
        bindMosqueList();
        mosqueList.setAdapter(mosqueAdapter);
        mosqueAdapter.setResults(results);
    }

    /**
     * Unlike showCachedMosques, this only starts the fetch and rebinds the list; it does not set
     * the adapter.
     */
    public void reloadMosques() {
        loadMosques();
        bindMosqueList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mosque_nearby);

        // Must come first: the toolbar views, ad frame, message, list and button below are all
        // found through this root.
        rootView = findViewById(R.id.root);

        adView = (AdView) findViewById(R.id.adView);
        // The request registers a test device id; this banner is paused, resumed and destroyed
        // with the activity below.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("823DB0DA87C2E979ADA330DAD5A17755")
                .build();
        adView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_mosque);
        setSupportActionBar(toolbar);
        ActionBar s = getSupportActionBar();
        // Assumes setSupportActionBar left an action bar; a null here would throw.
        s.setDisplayHomeAsUpEnabled(true);
        s.setTitle(R.string.mosque_nearby);

        toolbarLocationImage = (ImageView) rootView.findViewById(R.id.toolbar_title_location_image);
        toolbarLocation = (TextView) rootView.findViewById(R.id.toolbar_title_location);


        // Read once and reused below to choose between showing the cache and the empty state.
        String mosquesjson = PreferenceStore.getSavedMosques();
        if (mosquesjson != null) {
            NamazUtils.updateCityViews();
        }


        final LinearLayout adFrame = (LinearLayout) rootView.findViewById(R.id.ad_frame);

        // The overlay ad is requested only while adShown is false.
        if (!adShown) {
            final AdView mAdView = (AdView) rootView.findViewById(R.id.adView_placesfragment);
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("823DB0DA87C2E979ADA330DAD5A17755")
                    .build();
            mAdView.loadAd(request);
            // When the overlay ad loads, the frame fades in from 0 to 0.85 opacity over 200 ms and
            // the list is dimmed to 0.2 behind it.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    adShown = true;
                    AlphaAnimation animation;
                    animation = new AlphaAnimation(0.0f,
                            0.85f);
                    animation.setStartOffset(0);
                    animation.setDuration(200);
                    adFrame.startAnimation(animation);
                    adFrame.setVisibility(View.VISIBLE);
                    // Dim the list behind the ad
                    rootView.findViewById(R.id.mosque_list).setAlpha((float) 0.2);
                }
            });
            TextView closeText = (TextView) rootView.findViewById(R.id.close_ad);
            // Closing hides the frame, marks the ad as shown, fades the root in over 200 ms and
            // restores the list to full opacity.
            closeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    adFrame.setVisibility(View.GONE);
                    adShown = true;
                    AlphaAnimation animation;
                    animation = new AlphaAnimation(0.0f,
                            0.85f);
                    animation.setStartOffset(0);
                    animation.setDuration(200);
                    rootView.startAnimation(animation);
                    rootView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.mosque_list).setAlpha((float) 1.00);
                }
            });
        } else {
            adFrame.setVisibility(View.GONE);
        }
        noMosqueMessage = (TextView) rootView.findViewById(R.id.no_mosque_message);
        // A new adapter replaces the static one on each onCreate, and must exist before
        // showCachedMosques or the empty branch attach it.
        mosqueAdapter = new MosqueAdapter(this, new ArrayList<>());
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshMosques();
            }
        });
        // No cache: show the message and attach the still-empty adapter so the list has one.
        if (mosquesjson == null) {
            noMosqueMessage.setVisibility(View.VISIBLE);
            bindMosqueList();
            mosqueList.setAdapter(mosqueAdapter);
        } else {
            showCachedMosques();
        }

        InterstitialAdManager.requestDelayedAd(InterstitialAdManager.defaultDelay);
        try {

            // The same ignored engine start as in refreshMosques, run once at creation.
            MapEngine.getInstance().init(getApplicationContext(), new OnEngineInitListener() {
                @Override
                public void onEngineInitializationCompleted(final Error error) {
                }
            });

        } catch (Exception ex) {
                }

    }

    @Override
    public void onDestroy() {

        // Destroys only the top banner; exceptions such as a missing view are dropped.
        super.onDestroy();
        try {
            adView.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // Marks the app as backgrounded before pausing the banner and calling super.
        MuslimDailyApplication.markInBackground();
        try {
            adView.pause();
        } catch (Exception e) {
        }
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 96, the one loadMosques passes, is handled.
        switch (requestCode) {
            case 96: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Granted: a short toast, then a fresh LocationFinder; denied: BaseActivity is
                    // told and a long toast shows the permission-required message.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            Toast.makeText(this, getString(R.string.finding_your_location), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {

                        }

                        LocationFinder lf = new LocationFinder("mosque");
                        lf.startLocation(this);

                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        BaseActivity.onLocationPermissionDenied();
                        Toast.makeText(this, getResources().getString(R.string.permission_required_location),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // Each step has its own try, so a failing banner resume still lets the foreground mark and
        // adapter re-attach run; super is called last.
        try {
            adView.resume();
        } catch (Exception e) {
        }
        try {
            MuslimDailyApplication.markInForeground();
            if (mosqueAdapter != null && mosqueList != null) {
                mosqueList.setAdapter(mosqueAdapter);
            }

        } catch (Exception ex) {

        }

        super.onResume();
    }


}
