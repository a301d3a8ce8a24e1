/*
 * Converts between calendar dates and Julian Day numbers, switching between the Julian and
 * Gregorian rules at the same point in both directions, so toJulianDay and fromJulianDay
 * round-trip whole days.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

public class JulianDays {
    public static double toJulianDay(int year, int month, int day) {
        if (year < -4712)
            throw new IllegalArgumentException("year (" + year + ") < -4712");
        // January and February count as months 13 and 14 of the previous year, so (2000, 1, 1)
        // becomes year 1999, month 13.
        if (month <= 2) {
            month += 12;
            year--;
        }
        double B;
        // Gregorian correction applies from 1582-10-15 onward
        if (year > 1582 || ((year == 1582 && month > 10) || (year == 1582 && month == 10 && day >= 15))) {
            double A = Math.floor((double) year / 100);
            B = 2 - A + Math.floor(A / 4);
        } else {
            B = 0;
        }
        // For (2000, 1, 1), A is 19 and B is -13, and 730134 + 428 + 1 + 1720994.5 - 13 gives
        // 2451544.5, whose .5 marks the start of the day at midnight.
        return Math.floor(365.25 * year)
                + Math.floor((30.6001 * (month + 1)))
                + day + 1720994.5 + B;
    }

    public static int[] fromJulianDay(double jdd) {
        if (jdd < -0.5)
            throw new IllegalArgumentException("Julian Day (" + jdd + ") < -0.5");

        // Adding 0.5 moves the day boundary from noon to midnight. Z is the whole day and F the
        // fraction; F is added to day and then dropped by the int cast.
        jdd += 0.5;
        double Z = Math.floor(jdd);
        double F = jdd - Z;
        double A;
        double B;
        double C;
        double D;
        double E;
        int year;
        int month;
        int day;
        // 2299161 equals toJulianDay(1582, 10, 15) + 0.5, so smaller values use the
        // Julian-calendar rule.
        if (Z < 2299161) {
            A = Z;
        } else {
            double a = Math.floor((Z - 1867216.25) / 36524.25);
            A = Z + 1 + a - Math.floor(a / 4);
        }
        B = A + 1524;
        C = Math.floor((B - 122.1) / 365.25);
        D = Math.floor(365.25 * C);
        E = Math.floor((B - D) / 30.6001);
        day = (int) (B - D - Math.floor(30.6001 * E) + F);
        month = (int) ((E < 14) ? E - 1 : E - 13);
        // For 2451544.5 this yields C = 6715 and E = 14, so day 1, month 1 and year 6715 - 4715 =
        // 2000.
        year = (int) ((month <= 2) ? C - 4715 : C - 4716);
        return new int[]{year, month, day};
    }
}
