/*
 * Converts dates between the Gregorian and the arithmetic Hijri calendar through one stored Julian
 * day. setGregorianDate, which the constructor calls with today's date, stores that Julian day and
 * refills day, month and year with the Gregorian date read back from it. hijriFromJulian reuses
 * the stored Julian day and overwrites the same three fields with the Hijri date. The getters and
 * toString therefore report whichever conversion ran last, so hijriFromJulian needs a successful
 * setGregorianDate first.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HijriCalendar {
    public enum CalendarType {
        NONE, HIGRI, GREGORIAN
    }

    private int day;
    private int month;
    private double julianDay;
    private int year;

    public HijriCalendar() {
        CalendarType calendarType = CalendarType.NONE;
        this.julianDay = 0.0d;
        this.day = 0;
        this.month = 0;
        this.year = 0;
        initToday(false);
    }

    // x / y is a long division here, so the quotient is truncated before flooring
    private long floorMod(long x, long y) {
        return (long) (x - y * Math.floor(x / y));
    }

    /**
     * With needAdjust the stored Hijri adjustment shifts today by that many days; the dd-MM-yyyy
     * tokens are passed back in year, month, day order.
     */
    private void initToday(boolean needAdjust) {
        Calendar date = Calendar.getInstance();
        if (needAdjust) {
            date.add(Calendar.DAY_OF_MONTH, PreferenceStore.getHijriAdjustmentValue());
        }
        String[] tokens = new SimpleDateFormat("dd-MM-yyyy").format(date.getTime()).split("-");
        setGregorianDate(Integer.parseInt(tokens[2].trim()), Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[0].trim()));
    }

    private boolean isLeapYear(int y) {
        return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
    }

    /**
     * The (y - 1) divisions count leap days before year y, and (367m - 362)/12 overcounts
     * February, so one day comes off from March on in leap years and two otherwise; 1 January 2000
     * gives 729635 + 499 - 19 + 4 + 1 + 1721424.5 = 2451544.5.
     */
    private double gregorianToJulian(int y, int m, int d) {
        int yearDays = (y - 1) * 365;
        return ((double) yearDays) + 1721424.5d + Math.floor((double) ((y - 1) / 4)) - Math.floor((double) ((y - 1) / 100)) + Math.floor((double) ((y - 1) / 400)) + Math.floor((double) ((((367 * m) - 362) / 12) + (m <= 2 ? 0 : isLeapYear(y) ? -1 : -2) + d));
    }

    /**
     * ceil(29.5 * (m - 1)) alternates 30- and 29-day months, so month 3 starts after 59 days, and
     * (11y + 3)/30 adds the leap days of the 30-year cycle; Hijri 1/1/1 gives 1948438.5.
     */
    public double hijriToJulian(int y, int m, int d) {
        return ((double) d) + Math.ceil(29.5d * ((double) (m - 1))) + ((double) ((y - 1) * 354)) + Math.floor((double) (((y * 11) + 3) / 30)) + 1948438.5d - 1.0d;
    }

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public boolean setGregorianDate(int y, int m, int d) {
        if (y < 622 || m < 1 || d < 1) {
            return false;
        }
        if (y == 622 && m < 7) {
            return false;
        }
        // Reading the date back rejects days past a month's end: 30 February 2023 lands on 2
        // March, so this returns false with the fields left at 2/3/2023.
        if (y != 622 || m != 7 || d >= 18) {
            this.julianDay = gregorianToJulian(y, m, d);
            gregorianFromJulian();
            if (y == this.year && m == this.month && d == this.day) {
                return true;
            }
            CalendarType calendarType = CalendarType.NONE;
            return false;
        }
        return false;
    }

    public int getYear() {
        return this.year;
    }

    public boolean gregorianFromJulian() {
        double l = Math.floor(this.julianDay - 0.5d) + 0.5d;
        double n = l - 1721425.5d;
        double i = Math.floor(n / 146097.0d);
        n = (double) floorMod((long) n, 146097);
        double j = Math.floor(n / 36524.0d);
        n = (double) floorMod((long) n, 36524);
        double k = Math.floor(n / 1461.0d);
        n = (double) floorMod((long) n, 1461);
        double m = Math.floor(n / 365.0d);
        this.year = (int) ((400.0d * i) + (100.0d * j) + (4.0d * k) + m);
        // A quotient of 4 arises only on the last day of a 400- or 4-year cycle, which belongs to
        // the year already counted.
        if (j != 4.0d && m != 4.0d) {
            this.year++;
        }
        // 1 January 2000 splits 730119 days into 4, 3, 24 and 3 cycles, giving 1999 + 1 = 2000,
        // day of year 0, month floor(373/367) = 1 and day 1.
        this.day = (int) (l - gregorianToJulian(this.year, 1, 1));
        double i2 = l < gregorianToJulian(this.year, 3, 1) ? 0.0d : isLeapYear(this.year) ? 1.0d : 2.0d;
        this.month = (int) Math.floor((((((double) this.day) + i2) * 12.0d) + 373.0d) / 367.0d);
        this.day = (int) ((l - gregorianToJulian(this.year, this.month, 1)) + 1.0d);
        CalendarType calendarType = CalendarType.GREGORIAN;
        return true;
    }

    public boolean hijriFromJulian() {
        double j = Math.floor(this.julianDay) + 0.5d;
        // 10631 is 30 * 354 + 11 days, one 30-year cycle, and the month estimate is capped at 12;
        // the epoch 1948438.5 gives year 1, month ceil(-29/29.5) + 1 = 1, day 1.
        this.year = (int) Math.floor(((30.0d * (j - 1948438.5d)) + 10646.0d) / 10631.0d);
        this.month = (int) Math.min(12.0d, Math.ceil((j - (hijriToJulian(this.year, 1, 1) + 29.0d)) / 29.5d) + 1.0d);
        this.day = (int) ((j - this.hijriToJulian(this.year, this.month, 1)) + 1.0d);
        CalendarType calendarType = CalendarType.HIGRI;
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(this.day) + "/" + String.valueOf(this.month) + "/" + String.valueOf(this.year);
    }
}
