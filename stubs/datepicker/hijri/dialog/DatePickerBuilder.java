package datepicker.hijri.dialog;

import android.content.Context;

/**
 * Part of the stand-in for the Hijri date picker library (not served): sets up and shows a
 * DatePickerDialog.
 */
public class DatePickerBuilder {
    private final Context context;
    private DatePickerDialog.OnDateSetListener listener;
    private CalendarType calendarType = CalendarType.Hijri;
    private boolean cancelable = true;

    public DatePickerBuilder(Context context) {
        this.context = context;
    }

    public DatePickerBuilder setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public DatePickerBuilder setCalendarType(CalendarType calendarType) {
        this.calendarType = calendarType;
        return this;
    }

    public DatePickerBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DatePickerDialog show() {
        DatePickerDialog dialog = new DatePickerDialog(context, calendarType, listener);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
