/*
 * Keeps the Hijri month and year a date picker is showing. Setters write into an UmmalquraCalendar
 * that starts at today's date and mirror month and year into fields, while day, first weekday,
 * current year and month length are read back from the calendar. The month and year at
 * construction are saved so isCurrentMonth can report whether today's month is shown. Month names
 * come from twelve string resources, indexed by the zero-based month after wrapping.
 */
package app.calendar;

import android.content.Context;
import android.util.Log;

import com.melsarix.toolkit.muslim.daily.truth.R;

import java.util.Calendar;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

/**
 * Same shape as GregorianCalendarSource, but backed by UmmalquraCalendar, which is read and
 * written with java.util.Calendar field constants.
 */
class HijriCalendarSource implements CalendarSource {

    /**
     * Starts at today's Hijri date; the setters change its fields in place.
     */
    private UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();

    private int month;
    private int year;
    private int initialMonth, initialYear;

    private String[] monthNames;

    public HijriCalendarSource(Context context) {
        this.monthNames = new String[]{
                context.getResources().getString(R.string.month1),
                context.getResources().getString(R.string.month2),
                context.getResources().getString(R.string.month3),
                context.getResources().getString(R.string.month4),
                context.getResources().getString(R.string.month5),
                context.getResources().getString(R.string.month6),
                context.getResources().getString(R.string.month7),
                context.getResources().getString(R.string.month8),
                context.getResources().getString(R.string.month9),
                context.getResources().getString(R.string.month10),
                context.getResources().getString(R.string.month11),
                context.getResources().getString(R.string.month12)
        };

        // Zero-based, as with java.util.Calendar, so the first Hijri month is 0.
        month = hijriCalendar.get(Calendar.MONTH);
        year = hijriCalendar.get(Calendar.YEAR);


        // Saved once here and compared in isCurrentMonth.
        initialMonth = month;
        Log.d("HijriCalendar", "HijriCalendar: " + month);
        initialYear = year;

    }

    public int getMonth() {
        return getNormalizedMonth();
    }

    public void setDay(int day) {
        hijriCalendar.set(Calendar.DATE, day);
    }

    public int getYear() {
        return year;
    }

    public void setMonth(int month) {
        // Stored unchecked; getMonth and getMonthName wrap it, while getMonthNumber returns it as
        // is.
        this.month = month;
        hijriCalendar.set(Calendar.MONTH, month);
    }

    public int getDay() {
        return hijriCalendar.get(Calendar.DATE);
    }

    public void setYear(int year) {
        this.year = year;
        hijriCalendar.set(Calendar.YEAR, year);
    }

    /**
     * Returns the raw zero-based month without adding one, so the first month gives 0.
     */
    public int getMonthNumber() {
        return month;
    }

    public String getMonthName() {
        return monthNames[getNormalizedMonth()];
    }

    public String[] getMonthNames() {
        return monthNames;
    }

    /**
     * Only -1 wraps to 11, and every value of 12 or more maps to 0; values below -1 pass through
     * unchanged.
     */
    public int getNormalizedMonth() {
        int i;

        if (month == -1)
            i = 11;
        else if (month >= 12)
            i = 0;
        else
            i = month;

        return i;
    }

    /**
     * A separate UmmalquraCalendar is used so that hijriCalendar keeps the day set through setDay.
     */
    public int getFirstWeekday() { //returns the day of the week (from first day of month)
        // Day 1 of the shown month; DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        UmmalquraCalendar calendar = new UmmalquraCalendar();
        calendar.set(hijriCalendar.get(Calendar.YEAR), hijriCalendar.get(Calendar.MONTH), 1);

        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getCurrentYear() {
        return hijriCalendar.get(Calendar.YEAR);
    }

    /**
     * Compares raw fields, so a month stored as 12 never matches a month captured at construction.
     */
    public boolean isCurrentMonth() {
        return (month == initialMonth && initialYear == year);
    }

    public int getMonthLength() {
        // Comes from the Umm al-Qura month table, so it is 29 or 30 days.
        return hijriCalendar.lengthOfMonth();
    }
}
