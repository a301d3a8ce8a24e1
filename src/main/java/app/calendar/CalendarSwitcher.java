/*
 * Sends every date query and edit to one of two calendar sources, Hijri or Gregorian, picked by
 * comparing an integer with CalendarType.Hijri's value. Both sources are built up front from the
 * same Context, and each keeps its own month, year and day, so edits made through one are not seen
 * by the other. Because calendarType is set only in the constructor, the choice is fixed for the
 * object's life, and any value other than the Hijri one falls through to the Gregorian source.
 */
package app.calendar;

import android.content.Context;

import datepicker.hijri.dialog.CalendarType;

public class CalendarSwitcher implements CalendarSource {
    private int calendarType;

    private HijriCalendarSource hijriSource;
    private GregorianCalendarSource gregorianSource;

    /**
     * Each source captures its current month and year while it is constructed, so isCurrentMonth
     * later compares against the moment this switcher was created.
     */
    public CalendarSwitcher(Context context, int calendarType) {
        this.hijriSource = new HijriCalendarSource(context);
        this.gregorianSource = new GregorianCalendarSource(context);
        this.calendarType = calendarType;
    }

    /**
     * Returns the wrapped index in 0..11 that getMonthName also uses, not the raw stored month.
     */
    public int getMonth() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getMonth();
        } else
            return gregorianSource.getMonth();
    }

    public void setDay(int day) {
        if (calendarType == CalendarType.Hijri.getValue()) {
            hijriSource.setDay(day);
        } else
            gregorianSource.setDay(day);
    }

    public int getYear() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getYear();
        } else
            return gregorianSource.getYear();
    }

    public void setMonth(int month) {
        if (calendarType == CalendarType.Hijri.getValue()) {
            hijriSource.setMonth(month);
        } else
            gregorianSource.setMonth(month);
    }

    public int getDay() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getDay();
        } else
            return gregorianSource.getDay();
    }

    public void setYear(int year) {
        if (calendarType == CalendarType.Hijri.getValue()) {
            hijriSource.setYear(year);
        } else
            gregorianSource.setYear(year);
    }

    /**
     * The sources number differently here: Gregorian returns its zero-based month plus one, while
     * Hijri returns its stored zero-based month unchanged.
     */
    public int getMonthNumber() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getMonthNumber();
        } else
            return gregorianSource.getMonthNumber();
    }

    public String getMonthName() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getMonthName();
        } else
            return gregorianSource.getMonthName();
    }

    /**
     * Hands back the source's own array field, so writing into it changes what later getMonthName
     * calls return.
     */
    public String[] getMonthNames() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getMonthNames();
        } else
            return gregorianSource.getMonthNames();
    }

    public int getFirstWeekday() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getFirstWeekday();
        } else
            return gregorianSource.getFirstWeekday();
    }

    public int getCurrentYear() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getCurrentYear();
        } else
            return gregorianSource.getCurrentYear();
    }

    /**
     * True when the stored month and year still equal the ones captured when the chosen source was
     * built.
     */
    public boolean isCurrentMonth() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.isCurrentMonth();
        } else
            return gregorianSource.isCurrentMonth();
    }

    public int getMonthLength() {
        if (calendarType == CalendarType.Hijri.getValue()) {
            return hijriSource.getMonthLength();
        } else
            return gregorianSource.getMonthLength();
    }
}
