/*
 * Converts a date picked in a dialog from Gregorian to Hijri or from Hijri to Gregorian, and shows
 * the picked date next to the result. The switch button flips hijriSelected and clears every
 * output. The convert button opens a picker of the matching calendar type, with this activity as
 * the listener. onDateSet then sets the captions, calls showHijriAsGregorian or
 * showGregorianAsHijri, and finally showSelectedDate. onResume and onPause resume and pause the ad
 * view, register and unregister lifecycleHelper, and report the foreground state to
 * MainActivity.onPrefsChanged.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.HijriConverter;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import datepicker.hijri.dialog.CalendarType;
import datepicker.hijri.dialog.DatePickerBuilder;
import datepicker.hijri.dialog.DatePickerDialog;

import hijri.core.dates.HijriDates;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateConvertActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The static captions and titles are filled from resources in onCreate, before any button can
     * read them.
     */
    static String gregorianToHijriTitle;
    static String hijriToGregorianTitle;
    static String selectedGregorianDate;
    static String selectedHijriDate;
    static String convertedGregorianDate;
    static String convertedHijriDate;
    TextView convertedText;
    TextView selectedText;
    TextView topConversionText;
    TextView belowConversionText;
    /**
     * Set to this in onCreate, so the anonymous listeners can pass the activity as context and as
     * the date listener.
     */
    DateConvertActivity activityContext;
    /**
     * False means the input date is Gregorian. Only the switch button changes it.
     */
    boolean hijriSelected;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    NamazAlarmReceiver lifecycleHelper;
    AdView adView;

    /**
     * Converts a Gregorian date (month 0..11) to Hijri text. The Hijri adjustment is applied to
     * the day, the month name and the year alike.
     */
    private void showGregorianAsHijri(final int year, final int month, final int day) {
        // Starts from the current moment in the stored time zone and replaces only the date, so
        // the time of day stays the current time.
        final Calendar cal = Calendar.getInstance(PreferenceStore.getTimeZone());
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        final String dayString = HijriDates.getDay(cal, PreferenceStore.getHijriAdjustmentValue());
        final String monthString = HijriDates.getMonthName(cal, PreferenceStore.getHijriAdjustmentValue());
        final String yearString = HijriDates.getYear(cal, PreferenceStore.getHijriAdjustmentValue());
        // Fades in from alpha 0 to 0.85 over 150 ms. No fill-after is set, so the view returns to
        // its normal alpha when the animation ends.
        final Animation fadeIn = new AlphaAnimation(0, 0.85f);
        fadeIn.setStartOffset(0);
        fadeIn.setDuration(150);
        convertedText.startAnimation(fadeIn);
        // The day string is parsed back to an int so it can take an ordinal suffix.
        convertedText.setText(NamazUtils.withOrdinalSuffix(Integer.parseInt(dayString)) + " " + monthString + " " + yearString);
    }

    /**
     * The picker's Hijri month goes to the converter as received. The result is moved back by the
     * adjustment; for example, an adjustment of 1 gives the Gregorian day before. The year is
     * printed without localized digits.
     */
    private void showHijriAsGregorian(final int year, final int month, final int day) {
        final GregorianCalendar cal = HijriConverter.hijriToGregorian(year, month, day);
        cal.add(5, -PreferenceStore.getHijriAdjustmentValue());
        final String dayString = NamazUtils.withOrdinalSuffix(cal.get(5));
        final String monthString = NamazUtils.getGregorianMonthName(cal.get(2), DateConvertActivity.this);
        final Animation fadeIn = new AlphaAnimation(0, 0.85f);
        fadeIn.setStartOffset(0);
        fadeIn.setDuration(150);
        convertedText.startAnimation(fadeIn);
        convertedText.setText(dayString + " " + monthString + " " + cal.get(1));
    }

    /**
     * The month index must be zero-based for both name tables. onDateSet lowers Gregorian months
     * before calling, and passes Hijri months on unchanged.
     */
    private void showSelectedDate(final int year, final int month, final int day) {
        String str = "";
        if (hijriSelected) {
            str = hijriMonthName(month);
        }
        else {
            str = gregorianMonthName(month);
        }
        selectedText.setText(NamazUtils.withOrdinalSuffix(day) + " " + str + " " + year);
    }

    /**
     * Maps indices 0..11 to fixed English names; any other index gives an empty string.
     */
    private String hijriMonthName(final int month) {
        switch (month) {
            case 0: return "Muharram";
            case 1: return "Safar";
            case 2: return "Rabiul Awwal";
            case 3: return "Rabiul Akhir";
            case 4: return "Jumadal Ula";
            case 5: return "Jumadal Akhira";
            case 6: return "Rajab";
            case 7: return "Shaaban";
            case 8: return "Ramadan";
            case 9: return "Shawwal";
            case 10: return "Dhulqaada";
            case 11: return "Dhulhijja";
            default: return "";
        }
    }

    private void setupTransition() {
        // Slide transitions need API 21. The cast requires the transition resource to inflate to a
        // Slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = (Slide) TransitionInflater.from(this).
                    inflateTransition(R.transition.activity_explode);
            getWindow().setEnterTransition(slideTransition);
        }

    }

    @Override
    public void onDateSet(final int year, int month, final int day) {
        if (hijriSelected) {
            topConversionText.setText(convertedGregorianDate);
            belowConversionText.setText(selectedHijriDate);
            showHijriAsGregorian(year, month, day);
        }
        else {
            // Gregorian months arrive one-based
            month--;
            showGregorianAsHijri(year, month, day);
            topConversionText.setText(convertedHijriDate);
            belowConversionText.setText(selectedGregorianDate);

        }
        showSelectedDate(year, month, day);
    }

    /**
     * Same scheme as hijriMonthName: fixed English names for 0..11 and an empty string otherwise.
     */
    public String gregorianMonthName(final int month) {
        switch (month) {
            case 0: return "January";
            case 1: return "February";
            case 2: return "March";
            case 3: return "April";
            case 4: return "May";
            case 5: return "June";
            case 6: return "July";
            case 7: return "August";
            case 8: return "September";
            case 9: return "October";
            case 10: return "November";
            case 11: return "December";
            default: return "";
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout so that onResume can register it.
        lifecycleHelper = new NamazAlarmReceiver(this);
        hijriSelected = false;
        setContentView(R.layout.activity_date_convert);
        setupTransition();
        adView = findViewById(R.id.adView_callfragment);
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);
        activityContext = this;
        convertedHijriDate = getResources().getString(R.string.converted_hijri_date);
        convertedGregorianDate = getResources().getString(R.string.converted_gregorian_date);
        selectedHijriDate = getResources().getString(R.string.selected_hijri_date);
        selectedGregorianDate = getResources().getString(R.string.selected_gregorian_date);
        gregorianToHijriTitle = getResources().getString(R.string.gregorian_to_hijri_converter);
        hijriToGregorianTitle = getResources().getString(R.string.hijri_to_gregorian_converter);
        final Toolbar toolbar = findViewById(R.id.toolbar_events);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.convert_dates);
        convertedText = findViewById(R.id.converted_tv);
        selectedText = findViewById(R.id.selected_tv);
        topConversionText = findViewById(R.id.co_top);
        belowConversionText = findViewById(R.id.co_below);
        final ImageView arrowImage = findViewById(R.id.image);
        arrowImage.setColorFilter(Color.parseColor("#4da571"));

        final TextView currentConversionText = findViewById(R.id.current_conversion);
        final androidx.appcompat.widget.AppCompatButton switchText = findViewById(R.id.switch_button);
        // A null transformation method keeps the button text as written instead of upper-cased.
        switchText.setTransformationMethod(null);

        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final RotateAnimation arrowAnim = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                arrowAnim.setDuration(150);
                arrowAnim.setInterpolator(new LinearInterpolator());
                arrowImage.startAnimation(arrowAnim);
                // After the direction flips, every output is cleared, so no result from the other
                // direction stays on screen.
                hijriSelected = !hijriSelected;
                String currentConversionValue = gregorianToHijriTitle;
                if (hijriSelected) {
                    currentConversionValue = hijriToGregorianTitle;
                }
                Toast.makeText(activityContext, currentConversionValue, Toast.LENGTH_SHORT).show();
                convertedText.setText("");
                selectedText.setText("");
                belowConversionText.setText("");
                topConversionText.setText("");
                final Animation fadeIn = new AlphaAnimation(0, 0.85f);
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(150);
                currentConversionText.startAnimation(fadeIn);
                currentConversionText.setText(currentConversionValue);
                // The same animation instance is started on a second view.
                convertedText.startAnimation(fadeIn);
                convertedText.setText("");
            }
        });
        final LinearLayout convertButton = findViewById(R.id.convert_button);
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DatePickerBuilder picker;
                if (hijriSelected) {
                    // The two branches differ only in the calendar type passed to the picker.
                    picker = new DatePickerBuilder(DateConvertActivity.this.activityContext);
                    picker.setOnDateSetListener(DateConvertActivity.this.activityContext);
                    picker.setCalendarType(CalendarType.Hijri);
                }
                else {
                    picker = new DatePickerBuilder(DateConvertActivity.this.activityContext);
                    picker.setOnDateSetListener(DateConvertActivity.this.activityContext);
                    picker.setCalendarType(CalendarType.Gregorian);
                }
                picker.setCancelable(false);
                picker.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without inflating anything.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            adView.destroy();
        }
        catch (final Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            adView.pause();
        }
        catch (final Exception ignored) {
        }
        // The background is marked and MainActivity is told false before lifecycleHelper is
        // unregistered and the superclass pause runs. onResume follows the mirror order.
        MuslimDailyApplication.markInBackground();
        MainActivity.onPrefsChanged(false);
        lifecycleHelper.unregister();
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            adView.resume();
        }
        catch (final Exception ignored) {
        }
        MainActivity.onPrefsChanged(true);
        MuslimDailyApplication.markInForeground();
        lifecycleHelper.register();
        super.onResume();
    }
}
