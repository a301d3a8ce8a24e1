/*
 * Full-screen screen with a toolbar where tapping the convert button opens a Hijri-calendar date
 * picker. The picked date is written as year, month and day into a text view, and a second view
 * below it is revealed. While the screen is in the foreground, it registers its NamazAlarmReceiver
 * and calls MainActivity.onPrefsChanged(true); onPause undoes both, calling unregister and passing
 * false.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;

import datepicker.hijri.dialog.CalendarType;
import datepicker.hijri.dialog.DatePickerBuilder;
import datepicker.hijri.dialog.DatePickerDialog;

public class AddHijriEventsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    TextView selectedTextView;
    TextView coBelowView;
    NamazAlarmReceiver notificationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call and the
        // fullscreen flags come ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created once per activity instance; onResume and onPause register and unregister it in
        // step with the visible lifetime.
        notificationReceiver = new NamazAlarmReceiver(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_hijri_event);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar_events);
        tb.setBackgroundColor(Color.parseColor("#FFCC89"));
        setSupportActionBar(tb);

        ActionBar actionBar = getSupportActionBar();
        // The return value of getSupportActionBar is used without a null check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        selectedTextView = (TextView) findViewById(R.id.selected_tv);
        coBelowView = (TextView) findViewById(R.id.co_below);

        LinearLayout convert = (LinearLayout) findViewById(R.id.convert_button);
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a Hijri date picker with this activity as the callback; the picked date
                // arrives in onDateSet(year, month, day).
                DatePickerBuilder datePickerDialogBuilder = new DatePickerBuilder(AddHijriEventsActivity.this);
                datePickerDialogBuilder.setOnDateSetListener(AddHijriEventsActivity.this);
                datePickerDialogBuilder.setCalendarType(CalendarType.Hijri);
                datePickerDialogBuilder.setCancelable(false);
                datePickerDialogBuilder.show();
            }
        });

    }

    @Override
    public void onDateSet(int year, int month, int day) {
        coBelowView.setVisibility(View.VISIBLE);
        // Plain concatenation with single spaces and no padding: for example, year 1445, month 9
        // and day 1 show as "1445 9 1".
        selectedTextView.setText(year + " " + month + " " + day);
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the receiver is unregistered and MainActivity is told false before the
        // superclass pauses.
        MainActivity.onPrefsChanged(false);
        notificationReceiver.unregister();
        super.onPause();
    }

    @Override
    public void onResume() {
        MainActivity.onPrefsChanged(true);
        notificationReceiver.register();
        super.onResume();
    }

}
