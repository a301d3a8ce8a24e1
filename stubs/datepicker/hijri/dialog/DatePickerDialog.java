package datepicker.hijri.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

import app.calendar.CalendarSwitcher;

/**
 * Stand-in for the Hijri date picker library (not served): a dialog that shows one month of the
 * chosen calendar (Hijri = Umm al-Qura, or Gregorian, both through app.calendar.CalendarSwitcher)
 * as a Sunday-first grid, with arrows for the month (‹ ›) and the year (« »). Tapping a day hands
 * it to OnDateSetListener.onDateSet(year, month, day) and closes the dialog. The month is the
 * calendar's month number: 0-based for Hijri, 1-based for Gregorian.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    private final CalendarSwitcher calendar;
    private final OnDateSetListener listener;
    private final TextView title;
    private final LinearLayout weeks;

    DatePickerDialog(Context context, CalendarType calendarType, OnDateSetListener listener) {
        super(context);
        this.calendar = new CalendarSwitcher(context, calendarType.getValue());
        this.listener = listener;
        calendar.setDay(1);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(arrow("«", -12));
        header.addView(arrow("‹", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow("›", 1));
        header.addView(arrow("»", 12));
        root.addView(header);

        LinearLayout weekdays = new LinearLayout(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = 1; day <= 7; day++) {
            TextView name = cell(names[day]);
            name.setTextColor(Color.GRAY);
            weekdays.addView(name, weight());
        }
        root.addView(weekdays);

        weeks = new LinearLayout(context);
        weeks.setOrientation(LinearLayout.VERTICAL);
        root.addView(weeks);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        showMonth();
    }

    /** Moves the shown month by the given number of months, across years. */
    private void moveMonths(int months) {
        int month = calendar.getMonth() + months;
        int year = calendar.getYear();
        while (month > 11) {
            month -= 12;
            year++;
        }
        while (month < 0) {
            month += 12;
            year--;
        }
        // Day 1 first, so that a shorter month cannot roll the date over into the next one.
        calendar.setDay(1);
        calendar.setYear(year);
        calendar.setMonth(month);
        showMonth();
    }

    /** Picks a day of the shown month, as a tap on it does. */
    private void pickDay(int day) {
        calendar.setDay(day);
        if (listener != null) {
            listener.onDateSet(calendar.getYear(), calendar.getMonthNumber(), calendar.getDay());
        }
        dismiss();
    }

    private void showMonth() {
        title.setText(calendar.getMonthName() + " " + calendar.getYear());
        weeks.removeAllViews();
        int blanks = calendar.getFirstWeekday() - 1;
        int length = calendar.getMonthLength();
        int cells = (blanks + length + 6) / 7 * 7;
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                weeks.addView(row);
            }
            final int day = i - blanks + 1;
            TextView text = cell(day >= 1 && day <= length ? String.valueOf(day) : "");
            if (day >= 1 && day <= length) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDay(day);
                    }
                });
            }
            row.addView(text, weight());
        }
    }

    private TextView arrow(String label, final int months) {
        TextView arrow = cell(label);
        arrow.setTextSize(22);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonths(months);
            }
        });
        return arrow;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setPadding(12, 16, 12, 16);
        return cell;
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }
}
