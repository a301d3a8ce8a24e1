package datepicker.hijri.dialog;

/**
 * Part of the stand-in for the Hijri date picker library (not served): the calendar the picker
 * shows. The value is what app.calendar.CalendarSwitcher is built with.
 */
public enum CalendarType {
    Hijri(1),
    Gregorian(2);

    private final int value;

    CalendarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
