package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import java.util.Locale;

/**
 * Number, locale and highlight helpers under the names the names list and the Rabbana categories
 * call; each hands on to its twin in NamazUtils.
 */
public class AppUtils {

    /**
     * The result is whatever the NamazUtils twin returns, unchanged.
     */
    public static String formatNumber(int number) {
        return NamazUtils.toDecimalString(number);
    }

    public static String localizeNumber(int number, Context context) {
        return NamazUtils.formatLocalizedNumber(number, context);
    }

    /**
     * The search term, text and colour are passed on as given.
     */
    public static Spanned highlightMatches(CharSequence searchTerm, Spannable originalText, int highlightColor) {
        return NamazUtils.highlightSpannable(searchTerm, originalText, highlightColor);
    }

    public static Locale getLocale(Context context) {
        return NamazUtils.getCurrentLocale(context);
    }
}
