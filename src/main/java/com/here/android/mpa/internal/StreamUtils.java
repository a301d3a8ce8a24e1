/*
 * Static helpers that compute an expiry time, close a stream while ignoring errors, and replace
 * every occurrence of a substring inside a StringBuilder.
 */
package com.here.android.mpa.internal;

import java.io.Closeable;
import java.util.Calendar;
import java.util.Date;

public class StreamUtils {

    public static Date expiryDate(long expiresIn) {
        Calendar c = Calendar.getInstance();
        // expiresIn is in seconds, so 3600 gives a date one hour from now.
        c.setTimeInMillis((new Date()).getTime() + expiresIn * 1000);
        return c.getTime();
    }

    public static void close(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Exception e) {
            /*ignore*/
        }
    }

    public static void replaceAll(StringBuilder json, String toReplace, String replaceWith) {
        int index = json.indexOf(toReplace);
        while (index != -1) {
            json.replace(index, index + toReplace.length(), replaceWith);
            // Moving past the inserted text keeps the search from matching inside a replacement
            // that contains the search text. Replacing a with aa in the text a gives aa and stops.
            index += replaceWith.length(); // Move to the end of the replacement
            index = json.indexOf(toReplace, index);
        }
    }
}
