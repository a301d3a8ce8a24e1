/*
 * Tracks the Gregorian month and year a date picker is showing, on top of a java.util.Calendar
 * that starts at the current date. Setters write into that Calendar and mirror month and year into
 * fields, while day, first weekday, current year and month length are read back from the Calendar
 * itself. The month and year seen at construction are kept so isCurrentMonth can tell whether
 * today's month is shown. Month names come from twelve string resources indexed from zero,
 * matching Calendar.MONTH.
 */
package app.calendar;

import android.content.Context;
import android.util.Log;

import com.melsarix.toolkit.muslim.daily.truth.R;

import java.util.Calendar;

class GregorianCalendarSource implements CalendarSource {

    /**
     * Starts at the current date and time; setDay, setMonth and setYear change its fields in
     * place.
     */
    private Calendar gregorianCalendar = Calendar.getInstance();

    private int month;
    private int year;
    private int initialMonth, initialYear;

    private String[] monthNames;

    public GregorianCalendarSource(Context context) {
        this.monthNames = new String[]{
                context.getResources().getString(R.string.month1g),
                context.getResources().getString(R.string.month2g),
                context.getResources().getString(R.string.month3g),
                context.getResources().getString(R.string.month4g),
                context.getResources().getString(R.string.month5g),
                context.getResources().getString(R.string.month6g),
                context.getResources().getString(R.string.month7g),
                context.getResources().getString(R.string.month8g),
                context.getResources().getString(R.string.month9g),
                context.getResources().getString(R.string.month10g),
                context.getResources().getString(R.string.month11g),
                context.getResources().getString(R.string.month12g)
        };

        // Calendar.MONTH is zero-based, so the first month is 0 and the last is 11.
        month = gregorianCalendar.get(Calendar.MONTH);
        year = gregorianCalendar.get(Calendar.YEAR);


        // Saved once here and compared in isCurrentMonth.
        initialMonth = month;
        Log.d("GregorianCalendar", "HijriCalendar: " + month);
        initialYear = year;

    }

    public int getMonth() {
        return getNormalizedMonth();
    }

    public void setDay(int day) {
        gregorianCalendar.set(Calendar.DATE, day);
    }

    public int getYear() {
        return year;
    }

    public void setMonth(int month) {
        Log.d("GregorianCalendar", "setMonth() called with: month = [" + month + "]");
        // The raw value is kept unchecked; getMonth and getMonthName wrap it, getMonthNumber does
        // not.
        this.month = month;
        gregorianCalendar.set(Calendar.MONTH, month);
    }

    public int getDay() {
        return gregorianCalendar.get(Calendar.DATE);
    }

    public void setYear(int year) {
        this.year = year;
        gregorianCalendar.set(Calendar.YEAR, year);
    }

    /**
     * One-based: month 0 gives 1 and month 11 gives 12, while an unwrapped 12 gives 13.
     */
    public int getMonthNumber() {
        return month + 1;
    }

    public String getMonthName() {
        return monthNames[getNormalizedMonth()];
    }

    public String[] getMonthNames() {
        return monthNames;
    }

    /**
     * Wraps a single step: any negative value gives 11 and anything above 11 gives 0, so -1 maps
     * to 11 and 12 to 0.
     */
    public int getNormalizedMonth() {
        return month < 0 ? 11
                : month > 11 ? 0
                : month;
    }

    public int getFirstWeekday() {
        // A fresh Calendar is set to day 1 of the same year and month, so gregorianCalendar keeps
        // the day chosen through setDay; DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        Calendar calendar = Calendar.getInstance();
        calendar.set(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH), 1);

        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getCurrentYear() {
        return gregorianCalendar.get(Calendar.YEAR);
    }

    public boolean isCurrentMonth() {
        return (month == initialMonth && initialYear == year);
    }

    public int getMonthLength() {
        // getActualMaximum follows the Calendar's year, so a leap-year February gives 29 and other
        // years give 28.
        return gregorianCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
