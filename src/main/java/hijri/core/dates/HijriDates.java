package hijri.core.dates;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * Hijri (Umm al-Qura) parts of a Gregorian day. The adjustment moves the day by that many days
 * before the Hijri field is read.
 */
public class HijriDates {

    private static UmmalquraCalendar toHijri(Calendar cal, int adjustment) {
        // The same time zone as cal, so the Hijri day turns at the same midnight as the Gregorian
        // one.
        UmmalquraCalendar hijri = new UmmalquraCalendar(cal.getTimeZone(), Locale.getDefault());
        hijri.setTimeInMillis(cal.getTimeInMillis());
        // A negative adjustment moves back. For example, -1 on 1 Ramadan reads the last day of
        // Shaban.
        hijri.add(Calendar.DAY_OF_MONTH, adjustment);
        return hijri;
    }

    public static String getDay(Calendar cal, int adjustment) {
        return String.valueOf(toHijri(cal, adjustment).get(Calendar.DAY_OF_MONTH));
    }

    public static String getMonthName(Calendar cal, int adjustment) {
        return toHijri(cal, adjustment).getDisplayName(Calendar.MONTH, Calendar.LONG,
                "ar".equals(Locale.getDefault().getLanguage()) ? Locale.getDefault() : Locale.ENGLISH);
    }

    /** Month number 1..12 (Muharram is 1). */
    public static int getMonth(Calendar cal, int adjustment) {
        return toHijri(cal, adjustment).get(Calendar.MONTH) + 1;
    }

    public static String getYear(Calendar cal, int adjustment) {
        return String.valueOf(toHijri(cal, adjustment).get(Calendar.YEAR));
    }
}
