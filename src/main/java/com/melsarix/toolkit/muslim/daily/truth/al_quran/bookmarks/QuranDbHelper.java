/*
 * Opens quran-uthmani.db through SQLiteAssetHelper at version 1; setForcedUpgrade makes a version
 * change replace the local copy with the asset.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class QuranDbHelper extends SQLiteAssetHelper {
    public QuranDbHelper(Context context) {
        super(context, "quran-uthmani.db", null, 1);
        setForcedUpgrade();
    }
}
