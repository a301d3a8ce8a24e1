package com.melsarix.toolkit.muslim.daily.truth.activity;

import java.io.Serializable;

/**
 * One day of the month grid in CalendarActivityNew. primaryDay is the day in the calendar shown
 * (Hijri when isHijri), secondaryDay the same day in the other calendar. Months are 0-based; a
 * padding cell has -1 everywhere. The cell travels to NamazShareActivity as an Intent extra.
 */
public class CalendarCell implements Serializable {
    public int primaryDay;
    public int secondaryDay;
    /** The day in the shown calendar (the same as primaryDay). */
    public int day;
    /** The Hijri month, which the event marks are matched on. */
    public int month;
    /** The Gregorian year, which the today mark is matched on. */
    public int year;
    public int hijriMonth;
    public int gregorianMonth;
    public int dayOfWeek;
    public int hijriYear;
    public int gregorianYear;
    public boolean isHijri;

    /**
     * Pass -1 for every number to make a padding cell.
     */
    public CalendarCell(int primaryDay, int secondaryDay, int hijriMonth, int gregorianMonth, int dayOfWeek,
                        int hijriYear, int gregorianYear, boolean isHijri) {
        this.primaryDay = primaryDay;
        this.secondaryDay = secondaryDay;
        // The day, month and year fields do not follow isHijri: month is always the Hijri month
        // and year always the Gregorian year.
        this.day = primaryDay;
        this.month = hijriMonth;
        this.year = gregorianYear;
        this.hijriMonth = hijriMonth;
        this.gregorianMonth = gregorianMonth;
        this.dayOfWeek = dayOfWeek;
        this.hijriYear = hijriYear;
        this.gregorianYear = gregorianYear;
        this.isHijri = isHijri;
    }
}
