/*
 * Edits the prayer settings held in PreferenceStore and PrayerSettingsDatabase. Each spinner and
 * switch is set from its stored value and given this activity as its listener, and later changes
 * are saved at once by onItemSelected or onCheckedChanged. Six SeekBars built in code save each
 * prayer's minute offset as the bar moves, and two switches also start or stop the notification
 * services. onPause flags the home, refreshes the widgets and reschedules the alerts, so the saved
 * values take effect when the screen is left.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.wellelio.NamazNotifierService;
import com.wellelio.NamazScheduler;
import com.wellelio.starter.ServiceStarter;

import base.BaseActivity;

/**
 * The settings that the prayer jobs read: calculation method, madhab, minute adjustments, Hijri
 * adjustment, alerts, adhan, and the two notification services.
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any PrayerSettingsDatabase getter below is read; the returned instance is
        // not kept.
        PrayerSettingsDatabase.getInstance(this);
        setContentView(R.layout.settings_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_settings);

        // Each view shows the stored value before its listener is attached.
        int adhan = PrayerSettingsDatabase.getAdaanFajr();
        select(R.id.calculation_method, PreferenceStore.getCalculationMethodId());
        select(R.id.hijri_adjustment, PreferenceStore.getHijriAdjustmentIndex());
        // Stored adhans 1..4 map to positions 0..3, and any other stored value shows position 4. A
        // stored 3 shows position 2, the inverse of the mapping in onItemSelected.
        select(R.id.adhan, adhan >= 1 && adhan <= 4 ? adhan - 1 : 4);
        // The box is ticked only for method 1, matching the 1 or 0 that onCheckedChanged writes.
        check(R.id.hanafi, PreferenceStore.getJurisdictionMethod() == 1);
        check(R.id.allow_notification, PreferenceStore.isAllowNotification());
        check(R.id.vibration, PreferenceStore.isVibrationEnabled());
        check(R.id.missed_buttons, PrayerSettingsDatabase.isMissedPrayerActionButtonsEnabled());
        check(R.id.notification_bar, PrayerSettingsDatabase.isWidgetForceAthanEnabled());
        check(R.id.keep_alive, PrayerSettingsDatabase.isForceAthan());

        // A bar at 0..100 is stored as that position with position - 50 as the minutes; the
        // getters' defaults (50 and 0) are the middle of the bar.
        int[] names = {R.string.fajr, R.string.sunrise, R.string.dhuhr, R.string.asr, R.string.maghrib, R.string.isha};
        // These are bar positions from 0 to 100, not minutes.
        int[] saved = {PreferenceStore.getFajrAdjustment(), PreferenceStore.getSunriseAdjustment(),
                PreferenceStore.getDuhrAdjustment(), PreferenceStore.getAsrAdjustment(),
                PreferenceStore.getMaghribAdjustment(), PreferenceStore.getIshaAdjustment()};
        LinearLayout adjustments = findViewById(R.id.adjustments);
        for (int i = 0; i < names.length; i++) {
            // Final copies, so each anonymous listener keeps its own prayer index and name.
            final int prayer = i;
            final String name = getString(names[i]);
            final TextView label = new TextView(this);
            // The label shows position - 50 minutes: position 35 reads -15 and 50 reads 0.
            label.setText(getString(R.string.adjustment_minutes, name, saved[i] - 50));
            SeekBar bar = new SeekBar(this);
            // A maximum of 100 gives offsets from -50 to +50 minutes.
            bar.setMax(100);
            // The progress is set before the listener is attached, so the stored value is only
            // shown and not saved again.
            bar.setProgress(saved[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    label.setText(getString(R.string.adjustment_minutes, name, progress - 50));
                    // Saves on every progress change, including each step of a drag. Both the bar
                    // position and the minutes are written, so the next onCreate can restore the
                    // bar.
                    saveAdjustment(prayer, progress, progress - 50);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            adjustments.addView(label);
            adjustments.addView(bar);
        }
    }

    /**
     * Shared by the three spinners; all of them report to this activity's onItemSelected, which
     * tells them apart by view id.
     */
    private void select(int id, int position) {
        Spinner spinner = findViewById(id);
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Shared by the switches and check boxes, since CompoundButton covers both. setChecked runs
     * before the listener is set, so the initial state triggers no callback.
     */
    private void check(int id, boolean checked) {
        CompoundButton button = findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * The index follows the order of names, 0 for fajr through 5 for isha. The default branch
     * takes 5 and any other index.
     */
    private static void saveAdjustment(int prayer, int calValue, int dialValue) {
        switch (prayer) {
            case 0: PreferenceStore.setFajrAdjustment(calValue, dialValue); break;
            case 1: PreferenceStore.setSunriseAdjustmentPair(calValue, dialValue); break;
            case 2: PreferenceStore.setDuhrAdjustment(calValue, dialValue); break;
            case 3: PreferenceStore.setAsrAdjustment(calValue, dialValue); break;
            case 4: PreferenceStore.setMaghribAdjustment(calValue, dialValue); break;
            default: PreferenceStore.setIshaAdjustment(calValue, dialValue);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The three spinners share this callback and are told apart by their view id.
        switch (parent.getId()) {
            case R.id.calculation_method:
                PreferenceStore.setCalculationMethod(position);
                break;
            case R.id.hijri_adjustment:
                // Stores the string at that position of the hijri_adjustments array, not the
                // position itself.
                PreferenceStore.setHijriAdjustment(getResources().getStringArray(R.array.hijri_adjustments)[position]);
                break;
            case R.id.adhan:
                // 1..4 are the job's own adhans; anything else plays the stored sound path.
                PrayerSettingsDatabase.setAdaanFajr(position < 4 ? position + 1 : 0);
                // Choosing position 4 also stores the default ringtone's name and path as the
                // notification sound.
                if (position == 4) {
                    PrayerSettingsDatabase.setNotifNameAndPath(new String[]{getString(R.string.default_ringtone), "/system/ringtone"});
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        switch (button.getId()) {
            case R.id.hanafi:
                // Stores 1 for Hanafi and 0 otherwise, the value that onCreate checks against 1.
                PreferenceStore.setJurisdictionMethod(on ? 1 : 0);
                break;
            case R.id.allow_notification:
                PreferenceStore.setAllowNotification(on);
                break;
            case R.id.vibration:
                PreferenceStore.setVibrationStatus(on);
                break;
            case R.id.missed_buttons:
                PrayerSettingsDatabase.setMissedPrayerActionButtons(on);
                break;
            case R.id.notification_bar:
                // Turning it on writes the flag and then starts the service. Turning it off only
                // sends the stop broadcast; no flag is written here.
                if (on) {
                    PrayerSettingsDatabase.setWidgetForceAthan(true);
                    ServiceStarter.start(this);
                } else {
                    // The close button's own stop path.
                    sendBroadcast(new Intent("NamazNotificationWidgetService.STOP"));
                }
                break;
            case R.id.keep_alive:
                // The flag is written before the restart, so the new service instance starts with
                // the option already on.
                if (on) {
                    PrayerSettingsDatabase.setForceAthan(true);
                    // A running instance is stopped first, so that the new one's onCreate posts the
                    // foreground notification.
                    stopService(new Intent(this, NamazNotifierService.class));
                    startService(new Intent(this, NamazNotifierService.class));
                } else {
                    // Turning it off sends the service's stop broadcast instead of calling
                    // stopService.
                    sendBroadcast(new Intent("NamazNotifierService.STOP"));
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen: the home, the widgets and the scheduled alerts take up the new values.
        MainActivity.onPrefsChanged(true);
        NamazUtils.refreshWidgets(this);
        NamazScheduler.scheduleAsync(this, false);
        super.onPause();
    }
}
