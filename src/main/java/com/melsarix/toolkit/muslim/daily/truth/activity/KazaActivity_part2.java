/*
 * Shows and edits stored counters of missed prayers and fasts, plus a switch for their
 * notification. Rows are children of the R.id.main layout: indices 1 to 8, skipping 6, each hold a
 * label, an ElegantNumberButton and a reset button, and row i is stored under the key "count" + i
 * in PrayerSettingsDatabase. onCreate reads the switch and colors, sets up the toolbar and ad,
 * then starts LoadCountersTask, whose onPostExecute wires each row's listeners and only then loads
 * the stored counts into the buttons. Both the menu reset and each row's reset write zero through
 * the number button, so its change listener does the saving.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.InterstitialAdManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;

import java.util.List;

public class KazaActivity_part2 extends BaseActivity {
    int redColor;
    int greenColor;

    // Ad
    AdView adView;
    Switch notificationSwitch;

    /**
     * Asks for confirmation, then zeroes all seven counters; the second setNumber argument true
     * asks the button to notify its change listener, which stores each zero. Those listeners exist
     * only after LoadCountersTask has finished, and any exception is printed while the dialog
     * still closes.
     */
    private void showResetDialog() {

        final SweetAlertDialog sweet = new SweetAlertDialog(KazaActivity_part2.this, SweetAlertDialog.WARNING_TYPE);

        sweet.setTitleText(getString(R.string.reset));
        sweet.setContentText(getString(R.string.reset_all));

        sweet.setCancelable(true);
        sweet.setCanceledOnTouchOutside(true);
        sweet.setCancelText(getString(R.string.no));

        sweet.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweet.dismiss();
            }
        });

        sweet.setConfirmText(getString(R.string.yes));
        sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                try {
                    PrayerSettingsDatabase.getInstance(KazaActivity_part2.this);
                    ViewGroup parentLayout = (ViewGroup) findViewById(R.id.main);
                    // Same row indices as LoadCountersTask: children 1 to 8 except 6, so child 0
                    // and child 6 are never touched.
                    for (int i = 1; i < 9; i++) {
                        if (i == 6)
                            continue;

                        ElegantNumberButton numberButton = (ElegantNumberButton) parentLayout
                                .getChildAt(i).findViewById(R.id.number_button);
                        numberButton.setNumber("0", true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                sweet.dismiss();
            }
        });
        sweet.show();

    }

    @Override
    public void onBackPressed() {
        // When this screen is the only one in its task, MainActivity is started first so leaving
        // does not drop the user out of the app.
        if (isTaskRoot()) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned instance is not kept; the settings are read and written afterwards through
        // PrayerSettingsDatabase's static methods.
        PrayerSettingsDatabase.getInstance(this);

        setContentView(R.layout.kaza_main_part2);

        notificationSwitch = (Switch) findViewById(R.id.show_notification);
        // The switch shows the stored setting and writes every toggle straight back through
        // setMissedPrayersNotif.
        boolean notificationOn = PrayerSettingsDatabase.isMissedPrayersNotifEnabled();
        notificationSwitch.setChecked(notificationOn);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrayerSettingsDatabase.setMissedPrayersNotif(b);
            }
        });

        // Read before LoadCountersTask runs, because its onPostExecute builds the red and green
        // counter backgrounds from these fields.
        redColor = ContextCompat.getColor(KazaActivity_part2.this, R.color.red_light2);
        greenColor = ContextCompat.getColor(KazaActivity_part2.this, R.color.light_green);

        // set support actionbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.kaza);

		adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("823DB0DA87C2E979ADA330DAD5A17755").build();
        adView.loadAd(adRequest);

        // The buttons are filled in the task's onPostExecute on the main thread, between showing
        // and dismissing its progress dialog.
        new LoadCountersTask().execute();


        InterstitialAdManager.requestDelayedAd(InterstitialAdManager.defaultDelay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kaza, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ad lifecycle call is wrapped so an exception from the ad view cannot interrupt the
        // activity's own lifecycle.
        try {
            adView.destroy();
        } catch (Exception ee) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The reset item opens the confirmation dialog, and every item is still passed on to
        // super.
        if (id == R.id.action_reset) {
            showResetDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Clears the app-wide foreground flag that onResume sets again.
        MuslimDailyApplication.markInBackground();
        try {
            adView.pause();
        } catch (Exception ee) {

        }
    }

    @Override
    public void onResume() {

        super.onResume();
        MuslimDailyApplication.markInForeground();

        try {
            adView.resume();
        } catch (Exception ee) {

        }
    }


    /**
     * doInBackground does no work and returns null, so onPostExecute ignores its result; the task
     * only frames the row setup between showing and dismissing the progress dialog.
     */
    private class LoadCountersTask extends AsyncTask<Void, Integer, List<Integer>> {
        SweetAlertDialog d;

        @Override
        protected void onPreExecute() {
            d = new SweetAlertDialog(KazaActivity_part2.this, SweetAlertDialog.PROGRESS_TYPE);
            d.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            // Not cancelable, so the user cannot close it before the rows are wired; onPostExecute
            // dismisses it at the end.
            d.setCancelable(false);
            d.setTitleText(getString(R.string.wait));
            d.show();
        }

        @Override
        protected List<Integer> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(List<Integer> result) {
            final Drawable drawable_red = ContextCompat.getDrawable(KazaActivity_part2.this, R.drawable.counter_background);
            // Two separate drawables are loaded so each can carry its own filter; SRC mode
            // replaces the drawable's colors with the given color.
            drawable_red.setColorFilter(new PorterDuffColorFilter(redColor, PorterDuff.Mode.SRC));

            final Drawable drawable_green = ContextCompat.getDrawable(KazaActivity_part2.this, R.drawable.counter_background);
            drawable_green.setColorFilter(new PorterDuffColorFilter(greenColor, PorterDuff.Mode.SRC));

            ViewGroup parentLayout = (ViewGroup) findViewById(R.id.main);

            int black = ContextCompat.getColor(KazaActivity_part2.this, R.color.caldroid_black);
            int names_id[] = new int[]{R.string.fajr, R.string.dhuhr, R.string.asr, R.string.maghrib, R.string.isha, R.string.witr, R.string.fasting};
            for (int i = 1; i < 9; i++) {
                if (i == 6)
                    continue;

                View child = parentLayout.getChildAt(i);
                TextView text = (TextView) child.findViewById(R.id.text);
                final ElegantNumberButton numberButton = (ElegantNumberButton) child.findViewById(R.id.number_button);
                // Maps row index to name: rows 1 to 5 give k = i - 1 (fajr to isha), row 7 gives k
                // = 5 (witr) and row 8 gives k = 6 (fasting).
                int k = i > 6 ? i - 2 : i - 1;
                text.setText(names_id[k]);
                text.setTextColor(black);

                // A final copy of i, so each listener saves under its own row's key, for example
                // row 7 writes count7.
                final int index = i;
                numberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
                    @Override
                    public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {

                        // Any positive count shows red and zero or less shows green; each change
                        // is saved at once.
                        numberButton.setBackground(newValue > 0 ? drawable_red : drawable_green);

                        PrayerSettingsDatabase.setMissedPrayerCount("count" + index, newValue);
                    }
                });

                // Each row's reset button asks before zeroing only that counter; if building or
                // showing the dialog throws, the counter is zeroed without asking.
                child.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            final SweetAlertDialog sweet = new SweetAlertDialog(KazaActivity_part2.this, SweetAlertDialog.WARNING_TYPE);

                            sweet.setTitleText(getString(R.string.reset));

                            sweet.setCancelable(true);
                            sweet.setCanceledOnTouchOutside(true);
                            sweet.setCancelText(getString(R.string.no));

                            sweet.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweet.dismiss();
                                }
                            });


                            sweet.setConfirmText(getString(R.string.yes));
                            sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        numberButton.setNumber("0", true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    sweet.dismiss();
                                }
                            });
                            sweet.show();

                        } catch (Exception e) {
                            numberButton.setNumber("0", true);
                        }
                    }
                });
            }

            // Runs after all listeners are attached, so loading each stored count with
            // notification also applies its color and writes the same value back.
            for (int i = 1; i < 9; i++) {
                if (i == 6)
                    continue;

                ElegantNumberButton numberButton = (ElegantNumberButton) parentLayout.getChildAt(i).findViewById(R.id.number_button);
                String x = String.valueOf(PrayerSettingsDatabase.getMissedPrayerCount("count" + i));

                numberButton.setNumber(x, true);
            }

            // Guarded so a dialog that is no longer showing is not dismissed again.
            if (d.isShowing())
                d.dismiss();
        }
    }
}
