/*
 * Static string helpers that treat null as empty: a null-safe default, a joiner and an emptiness
 * test.
 */
package com.here.android.mpa.internal;

import java.util.Collection;

/**
 * Shortcuts that avoid null checks and other piece of noise.
 */
public class StringUtil {
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String join(Collection<?> l, String join) {
        StringBuilder sb = new StringBuilder();

        if (l != null) {
            int i = 0;
            for (Object s : l) {
                sb.append(s);
                // The separator goes only between items: [a, b, c] joined with ", " gives "a, b,
                // c". A null element appears as the text null, and a null or empty collection
                // gives an empty string.
                if (i < l.size() - 1)
                    sb.append(join);
                i++;
            }
        }

        return sb.toString();
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
