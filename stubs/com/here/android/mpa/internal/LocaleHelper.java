package com.here.android.mpa.internal;

import java.util.Locale;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): locale lookups.
 */
final class LocaleHelper {

    private LocaleHelper() {
    }

    static Locale getLocale() {
        return Locale.getDefault();
    }

    static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    static String toLanguage(Locale locale) {
        return locale != null ? locale.getLanguage() : "";
    }
}
