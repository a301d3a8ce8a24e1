/*
 * Tells whether a 12-hour time string such as "1:05 PM" falls at or before a given moment, taking
 * today's date in the stored time zone for the target.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import java.util.Calendar;

public class PrayerTimeChecker {

    public static boolean isTimePassed(String localTime, Calendar currentDateTime) {
        try {
            String[] timeData = localTime.split(":");
            int hours = Integer.parseInt(timeData[0]);

            // Minutes and the AM/PM marker must be separated by a space. "1:05PM" has no second
            // part and falls to the catch, which returns false.
            timeData = timeData[1].split(" ");

            int minutes = Integer.parseInt(timeData[0]);
            String timeDay = timeData[1].trim();
            final Calendar calTarget =
                    Calendar.getInstance(PreferenceStore.getTimeZone());
            // Calendar.HOUR runs 0-11; "12" on a 12-hour clock means 0
            calTarget.set(Calendar.HOUR, hours % 12);
            calTarget.set(Calendar.MINUTE, minutes);
            calTarget.set(Calendar.SECOND, 0);
            calTarget.set(Calendar.MILLISECOND, 0);
            // Any marker other than PM or p.m., in any case, counts as AM. So "1:05 PM" becomes
            // 13:05 and "12:30 AM" becomes 00:30 today.
            calTarget.set(Calendar.AM_PM, timeDay.equalsIgnoreCase("PM") || timeDay.equalsIgnoreCase("p.m.") ?
                    Calendar.PM : Calendar.AM);
            // Equal instants count as passed.
            return currentDateTime.after(calTarget) || currentDateTime.compareTo(calTarget) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
