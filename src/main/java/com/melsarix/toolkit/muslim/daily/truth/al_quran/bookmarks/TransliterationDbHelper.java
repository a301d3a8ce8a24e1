/*
 * Opens en.transliteration.db through SQLiteAssetHelper at version 1 with forced upgrade, as the
 * source of the optional transliteration text.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class TransliterationDbHelper extends SQLiteAssetHelper {
    public TransliterationDbHelper(Context context) {
        super(context, "en.transliteration.db", null, 1);
        setForcedUpgrade();
    }
}
