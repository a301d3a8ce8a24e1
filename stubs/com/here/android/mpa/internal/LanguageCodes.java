package com.here.android.mpa.internal;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): turns a two-letter language into the
 * three-letter code the map settings keep ("en" gives "eng"); an unknown one gives null.
 */
final class LanguageCodes {

    private LanguageCodes() {
    }

    static String toCode(String language) {
        if (language == null || language.isEmpty()) {
            return null;
        }
        try {
            return new Locale(language).getISO3Language();
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
