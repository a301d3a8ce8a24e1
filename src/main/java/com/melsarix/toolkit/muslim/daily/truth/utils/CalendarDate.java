/*
 * Holds an immutable year, month and day plus a sequence number, ordered and compared by date
 * alone. compareTo, equals and hashCode all ignore sequence, so two values that differ only in
 * sequence are equal and hash alike.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import java.io.Serializable;

public class CalendarDate implements Serializable, Comparable<CalendarDate> {

    public final int year;
    public final int month;
    public final int day;
    public final int sequence;

    public CalendarDate(int year, int month, int day, int sequence) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.sequence = sequence;
    }

    @Override
    public int compareTo(CalendarDate that) {
        // Orders by year, then month, then day, using Integer.compareTo so no subtraction can
        // overflow on extreme values.
        int result = Integer.valueOf(this.year).compareTo(that.year);
        if (result != 0)
            return result;

        result = Integer.valueOf(this.month).compareTo(that.month);
        if (result != 0)
            return result;

        return Integer.valueOf(this.day).compareTo(that.day);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CalendarDate))
            return false;
        return compareTo((CalendarDate) obj) == 0;
    }

    @Override
    public int hashCode() {
        return ((31 * ((31 * year) + month)) + day);
    }

    public String toString() {
        // Zero-pads to four, two and two digits, so (5, 3, 7) prints as 0005-03-07.
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
