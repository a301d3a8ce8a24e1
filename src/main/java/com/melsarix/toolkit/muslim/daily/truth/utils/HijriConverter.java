package com.melsarix.toolkit.muslim.daily.truth.utils;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.GregorianCalendar;

/**
 * Umm al-Qura Hijri dates to Gregorian ones.
 */
public class HijriConverter {

    /**
     * The Gregorian day of a Hijri date (month 0-based, 0 = Muharram), at its midnight in the
     * default time zone.
     */
    public static GregorianCalendar hijriToGregorian(int year, int month, int day) {
        // The month is 0-based. Passing 9 gives Shawwal, not Ramadan.
        UmmalquraCalendar hijri = new UmmalquraCalendar(year, month, day);
        // A new GregorianCalendar takes the default time zone and locale.
        GregorianCalendar gregorian = new GregorianCalendar();
        gregorian.setTimeInMillis(hijri.getTimeInMillis());
        return gregorian;
    }
}
