/*
 * Shows one day's prayer times with its Hijri and Gregorian dates, either today or the
 * CalendarCell passed in the intent, and shares that screen as a PNG image. onCreate reads the
 * stored time zone and locale, then runs updatePrayerTimes, updateDates, showLocation and
 * showCalculation to fill the layout. shareWithPermission may first request write permission under
 * code 105; once allowed, startShare runs ShareTask, which renders the scroll view to a cache file
 * in the background and offers it through a FileProvider URI in a chooser. Up navigation leads to
 * CalendarActivityNew when the intent carries "ParentClassSource", otherwise to MainActivity.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.CalendarActivityNew;
import com.melsarix.toolkit.muslim.daily.truth.activity.CalendarCell;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.utils.InterstitialAdManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.batoulapps.adhan.PrayerTimes;

import hijri.core.dates.HijriDates;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NamazShareActivity extends BaseActivity {

    /**
     * Rendered whole by ShareTask; its first child's size sets the image size.
     */
    ScrollView scrollView;
    /**
     * Set from PreferenceStore at the start of onCreate, before the update methods read it for
     * calendars and time formatting.
     */
    TimeZone timeZone;
    AdView adView;
    /**
     * Written from ShareTask's background thread once the PNG is saved.
     */
    public String imagePath;
    /**
     * The configuration locale; it formats the prayer times, while the Gregorian date line uses
     * the default locale.
     */
    Locale locale;

    /**
     * Builds a calendar for the chosen day, then, only when a location is saved, computes the
     * times with the Adhan library and writes them to the six time views. A Hijri cell is set on
     * an Umm al-Qura calendar and moved back by the Hijri adjustment, e.g. day 10 with adjustment
     * 2 becomes day 8; a Gregorian cell sets day, month and year directly; no cell means the
     * current moment.
     */
    private synchronized void updatePrayerTimes(CalendarCell calendarCell) {
        Calendar cal;

        int hijriAdjustment = PreferenceStore.getHijriAdjustmentValue();

        if (calendarCell != null) {
            if (calendarCell.isHijri) {
                com.github.msarhan.ummalqura.calendar.UmmalquraCalendar hislamiccal = new com.github.msarhan.ummalqura.calendar.UmmalquraCalendar(
                        timeZone, Locale.getDefault());
                cal = hislamiccal;
                hislamiccal.set(Calendar.DAY_OF_MONTH, calendarCell.day);
                hislamiccal.set(Calendar.MONTH, calendarCell.hijriMonth);
                hislamiccal.set(Calendar.YEAR, calendarCell.hijriYear);
                hislamiccal.add(Calendar.DAY_OF_MONTH, -hijriAdjustment);
            } else {
                cal = Calendar.getInstance(timeZone);
                cal.set(Calendar.DAY_OF_MONTH, calendarCell.day);
                cal.set(Calendar.MONTH, calendarCell.gregorianMonth);
                cal.set(Calendar.YEAR, calendarCell.gregorianYear);
            }
        } else {
            cal = Calendar.getInstance(timeZone);
        }


        Location location = PreferenceStore.getLocation();
        if (location != null) {

            com.batoulapps.adhan.Coordinates coordinates = new com.batoulapps.adhan.Coordinates(location.getLatitude(), location.getLongitude());
            // Calendar months count from 0 while DateComponents counts from 1, so MONTH 0 becomes
            // month 1.
            com.batoulapps.adhan.data.DateComponents prayerDate = new com.batoulapps.adhan.data.DateComponents(
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            // Starts from the stored method's parameters, then overwrites madhab, method and each
            // prayer's minute adjustment with the stored values.
            com.batoulapps.adhan.CalculationParameters params = PreferenceStore.getCalculationMethod().getParameters();
            params.madhab = PreferenceStore.getJurisdiction();
            params.method = PreferenceStore.getCalculationMethod();
            params.adjustments.fajr = PreferenceStore.getFajrAdjustmentInt();
            params.adjustments.sunrise = PreferenceStore.getSunriseAdjustmentInt();
            params.adjustments.dhuhr = PreferenceStore.getDuhrAdjustmentInt();
            params.adjustments.asr = PreferenceStore.getAsrAdjustmentInt();
            params.adjustments.maghrib = PreferenceStore.getMaghribAdjustmentInt();
            params.adjustments.isha = PreferenceStore.getIshaAdjustmentInt();
            PrayerTimes prayerTimes = new PrayerTimes(coordinates, prayerDate, params);
            int seedCtr = 0;
            // Retry with nearby random locations while no sunrise time can be computed
            if (prayerTimes.sunrise == null) {
                LocationJitter lj = new LocationJitter();

                // At most 40 tries, each jittering within 40 metres of the saved location itself
                // rather than of the previous try.
                while ((prayerTimes.sunrise == null) && seedCtr < 40) {
                    seedCtr++;
                    Location randomLocation = lj.offsetLocation(location, 40);
                    com.batoulapps.adhan.Coordinates randomCoordinates =
                            new com.batoulapps.adhan.Coordinates(randomLocation.getLatitude(),
                                    randomLocation.getLongitude());
                    prayerTimes = new PrayerTimes(randomCoordinates, prayerDate, params);

                    if (prayerTimes.sunrise != null) {
                        // The first jittered point that yields a sunrise replaces the saved
                        // location, so later calculations start from it.
                        PreferenceStore.saveLocation(randomLocation);
                    }
                }

            }

            SimpleDateFormat format_12_hour = new SimpleDateFormat("hh:mm a", locale);
            format_12_hour.setTimeZone(timeZone);

            // Despite its name this pattern is 12-hour with a marker, e.g. 05:07 PM, in the stored
            // time zone and configuration locale.
            SimpleDateFormat format_24_hour = new SimpleDateFormat("hh:mm a", locale);
            format_24_hour.setTimeZone(timeZone);
            // If all 40 retries fail, no times are computed and the views keep their layout text.
            if (prayerTimes.sunrise == null) {
                return;
            }
            String sunrise = format_24_hour.format(prayerTimes.sunrise);
            ((TextView) findViewById(R.id.sunrise_time)).setText(sunrise);

            // Each prayer gets a fresh formatter with the same pattern and zone, so all six views
            // share one format.
            format_24_hour = new SimpleDateFormat("hh:mm a", locale);
            format_24_hour.setTimeZone(timeZone);

            String duhr = format_24_hour.format(prayerTimes.dhuhr);
            ((TextView) findViewById(R.id.duhr_time)).setText(duhr);

            format_24_hour = new SimpleDateFormat("hh:mm a", locale);
            format_24_hour.setTimeZone(timeZone);
            String asr = format_24_hour.format(prayerTimes.asr);
            ((TextView) findViewById(R.id.asr_time)).setText(asr);

            format_24_hour = new SimpleDateFormat("hh:mm a", locale);
            format_24_hour.setTimeZone(timeZone);
            String maghrib = format_24_hour.format(prayerTimes.maghrib);
            ((TextView) findViewById(R.id.maghrib_time)).setText(maghrib);

            format_24_hour = new SimpleDateFormat("hh:mm a", locale);
            format_24_hour.setTimeZone(timeZone);
            String isha = format_24_hour.format(prayerTimes.isha);
            ((TextView) findViewById(R.id.isha_time)).setText(isha);


            format_24_hour = new SimpleDateFormat("hh:mm a", locale);
            format_24_hour.setTimeZone(timeZone);
            String fajr = format_24_hour.format(prayerTimes.fajr);
            ((TextView) findViewById(R.id.fajr_time)).setText(fajr);
        }
    }


    /**
     * Fills two lines, the Hijri and the Gregorian date of the same day. A Hijri cell shows its
     * own day, month name and year with no adjustment; a Gregorian cell or today goes through
     * HijriDates with the Hijri adjustment. The local timeZone, read again from PreferenceStore,
     * shadows the field and drives the Gregorian line.
     */
    private void updateDates(CalendarCell calendarCell) {
        TimeZone timeZone = PreferenceStore.getTimeZone();

        int hijriAdjustment = PreferenceStore.getHijriAdjustmentValue();
        String todayDateHijriString;
        String monthName;
        String todayDateString;
        String todayLabelString;
        Calendar redcellcal;
        if (calendarCell != null) {
            if (calendarCell.isHijri) {
                com.github.msarhan.ummalqura.calendar.UmmalquraCalendar hislamiccal = new com.github.msarhan.ummalqura.calendar.UmmalquraCalendar(
                        this.timeZone, Locale.getDefault());
                hislamiccal.set(Calendar.DAY_OF_MONTH, calendarCell.day);
                hislamiccal.set(Calendar.MONTH, calendarCell.hijriMonth);
                hislamiccal.set(Calendar.YEAR, calendarCell.hijriYear);
                todayDateHijriString = String.valueOf(hislamiccal.get(Calendar.DAY_OF_MONTH));
                // Calendar months count from 0, so 1 is added before looking up the month name.
                int monthnumber = hislamiccal.get(Calendar.MONTH) + 1;
                monthName = NamazUtils.getHijriMonthName(monthnumber, this);

                todayLabelString = String.valueOf(hislamiccal.get(Calendar.YEAR));
                redcellcal = hislamiccal;

            } else {
                redcellcal = Calendar.getInstance(this.timeZone);
                redcellcal.set(Calendar.DAY_OF_MONTH, calendarCell.day);
                redcellcal.set(Calendar.MONTH, calendarCell.gregorianMonth);
                redcellcal.set(Calendar.YEAR, calendarCell.gregorianYear);
                todayDateHijriString = HijriDates.getDay(redcellcal, PreferenceStore.getHijriAdjustmentValue());
                monthName = HijriDates.getMonthName(redcellcal, PreferenceStore.getHijriAdjustmentValue());
                todayLabelString = HijriDates.getYear(redcellcal, PreferenceStore.getHijriAdjustmentValue());


            }

        } else {
            // Show todays times
            redcellcal = Calendar.getInstance(this.timeZone);
            todayDateHijriString = HijriDates.getDay(redcellcal, PreferenceStore.getHijriAdjustmentValue());
            int hijriMonth = HijriDates.getMonth(redcellcal, PreferenceStore.getHijriAdjustmentValue());
            monthName = NamazUtils.getHijriMonthName(hijriMonth, this);
            todayLabelString = HijriDates.getYear(redcellcal, PreferenceStore.getHijriAdjustmentValue());

        }

        // Both strings must parse as integers; a NumberFormatException here is not caught and
        // would propagate out of onCreate.
        String localizedHijriString = NamazUtils.formatLocalizedNumber(Integer.parseInt(todayDateHijriString), this);
        String localizedHijriLabel = NamazUtils.formatLocalizedNumber(Integer.parseInt(todayLabelString), this);

        ((TextView) findViewById(R.id.today_hijri_date)).setText(localizedHijriString + " " + monthName + " " + localizedHijriLabel);

        // The Gregorian line is taken from the chosen day; a Hijri cell has the Hijri adjustment
        // taken off, e.g. an adjustment of 1 on the 10th shows the 9th.
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(redcellcal.getTime());
        if (calendarCell != null && calendarCell.isHijri)
            cal.add(Calendar.DAY_OF_MONTH, -hijriAdjustment);

        Date today = cal.getTime();

        // The no-argument formatter uses the default locale, so the month name follows it; each
        // pattern is applied in turn to the same date, e.g. "dd" gives 05, later parsed to 5 and
        // localized.
        SimpleDateFormat jdf = new SimpleDateFormat();
        jdf.setTimeZone(timeZone);

        jdf.applyPattern("dd");
        todayDateString = jdf.format(today);

        jdf.applyPattern("MMMM");
        monthName = jdf.format(today);

        jdf.applyPattern("yyyy");
        todayLabelString = jdf.format(today);

        // Only the day is localized; the year is shown as formatted.
        localizedHijriString = NamazUtils.formatLocalizedNumber(Integer.parseInt(todayDateString), this);

        ((TextView) findViewById(R.id.today_greg_date)).setText(localizedHijriString + " " + monthName + " " + todayLabelString);

    }

    /**
     * Any non-null "ParentClassSource" extra, whatever its value, leads to CalendarActivityNew; a
     * missing extra or any exception falls back to MainActivity. Both parent-intent overrides use
     * this, so they always agree.
     */
    private Intent buildParentIntent(Intent intent) {

        Intent parentIntent;
        try {

            String parenClassSource = intent.getStringExtra("ParentClassSource");
            if (parenClassSource == null) {
                parentIntent = new Intent(this, MainActivity.class);
            } else {
                parentIntent = new Intent(this, CalendarActivityNew.class);
            }

        } catch (Exception ex) {
            parentIntent = new Intent(this, MainActivity.class);
        }


        return parentIntent;
    }


    private void showCalculation() {
        TextView calculation = ((TextView) this.findViewById(R.id.calculation));
        String calcMethodName = PreferenceStore.getCalculationMethodName(this);
        calculation.setText(calcMethodName);
    }

    /**
     * A null or empty name hides the pin image but keeps its space, and leaves the title text as
     * laid out.
     */
    private void showLocation() {
        String locationName = PreferenceStore.getLocationName();
        if (locationName == null || locationName.equals("")) {
            this.findViewById(R.id.toolbar_title_location_image).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) this.findViewById(R.id.toolbar_title_location)).setText(locationName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the update calls below, which read this field.
        timeZone = PreferenceStore.getTimeZone();
        setContentView(R.layout.namaz_share_activity);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWithPermission();
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("823DB0DA87C2E979ADA330DAD5A17755")
                .build();
        adView.loadAd(adRequest);

        // Read before updatePrayerTimes, which formats with it.
        locale = getResources().getConfiguration().locale;

        CalendarCell cell = null;
        // A missing or wrongly typed extra leaves cell null, which every update method treats as
        // today.
        try {
            if (getIntent().getExtras() != null)
                cell = (CalendarCell) getIntent().getExtras().get("CalendarCell");
        } catch (Exception ex) {

        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar s = getSupportActionBar();
        s.setDisplayHomeAsUpEnabled(true);
        // Today's screen gets the share title; a day from the calendar gets the prayer times
        // title.
        if (cell == null) {
            s.setTitle(R.string.action_share_title);
        } else {
            s.setTitle(R.string.prayer_times);
        }

        updatePrayerTimes(cell);
        updateDates(cell);
        showLocation();
        showCalculation();
        InterstitialAdManager.requestDelayedAd(InterstitialAdManager.defaultDelay);

    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return buildParentIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_namaz, menu);
        // The icon is mutated before tinting so the white filter does not reach other users of the
        // same drawable state.
        Drawable shareButton = menu.findItem(R.id.action_share).getIcon();
        if (shareButton != null) {
            shareButton = shareButton.mutate();
            shareButton.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar action and the share view both go through shareWithPermission.
        if (id == R.id.action_share)
        {
            shareWithPermission();
            return true;
        }

        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public Intent getParentActivityIntent() {
        return buildParentIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from destroying the banner is dropped.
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
        switch (requestCode) {
            // Code 105 matches shareWithPermission's request; a grant starts sharing at once, a
            // denial only shows a long toast.
            case 105: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startShare();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, getResources().getString(R.string.permission_required_write),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // Both calls share one try, so an exception from markInForeground skips the banner resume.
        try {
            MuslimDailyApplication.markInForeground();
            adView.resume();
        } catch (Exception e) {
        }


        super.onResume();
    }

    /**
     * Creates a new task each time, since one AsyncTask instance can run only once.
     */
    public void startShare() {
        new ShareTask().execute();
    }

    /**
     * Below API 21 sharing starts at once; from 21 on, a missing write permission triggers a
     * request under code 105, and sharing then continues from onRequestPermissionsResult.
     */
    public void shareWithPermission() {
        boolean startSave = true;
        if (Build.VERSION.SDK_INT >= 21) {
            int hasWriteLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteLocationPermission != PackageManager.PERMISSION_GRANTED) {
                startSave = false;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        105);

            }
        }
        if (startSave) {
            startShare();
        }
    }


    /**
     * Runs the capture off the main thread, with a progress dialog shown before and dismissed
     * after, both on the main thread.
     */
    private class ShareTask extends AsyncTask<Void, Integer, File> {

        SweetAlertDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog =
                    new SweetAlertDialog(NamazShareActivity.this, 5);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            // Not cancellable, so it stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(getString(R.string.wait));
            progressDialog.show();
        }

        @Override
        protected File doInBackground(Void... voids) {

            Date datetime = new Date();
            CharSequence date = DateFormat.format("yyyy-MM-dd_hh:mm:ss", datetime);
            File f;
            try {

                // The name is the Date's text form plus .png, so it changes each second and a
                // share within the same second reuses the file.
                String filename = datetime + ".png";
                ScrollView u = scrollView;
                // Passes the first child's height and width so the whole scrolled content is
                // drawn, not just the visible part.
                Bitmap b = NamazUtils.renderViewToBitmap(u, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());
                f = new File(NamazShareActivity.this.getCacheDir(), filename);
                FileOutputStream outstrem = new FileOutputStream(f);
                // PNG is lossless, so the quality value 100 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 100, outstrem);
                b.setHasAlpha(true);
                outstrem.flush();
                outstrem.close();
                imagePath = f.getAbsolutePath();
                return f;

            } catch (Exception ex) {
            }

            // Any failure while rendering or writing lands here as a null file.
            return null;
        }

        @Override
        protected void onPostExecute(File f) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The authority string must match the one declared for the FileProvider; a null
                // file from a failed render makes this throw, and the catch ends the share
                // silently.
                Uri myUri = FileProvider.getUriForFile(NamazShareActivity.this,
                        "com.melsarix.toolkit.muslim.daily.truth",
                        f);
                if (myUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Lets the chosen app read the cache file through the URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type comes from the provider for this URI, image/png for a .png
                    // name.
                    shareIntent.setDataAndType(myUri, getContentResolver().getType(myUri));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - https://share.example/app");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                    startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.choose_app)), 2002);
                }
            } catch (Exception ex) {
            }


        }
    }
}
