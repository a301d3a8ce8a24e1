/*
 * Opens a translation database by file name at version 1 with forced upgrade. The two-argument
 * constructor uses SQLiteAssetHelper's default location; the three-argument one uses the given
 * storage directory, such as the downloads folder the repositories pass.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class TranslationDbHelper extends SQLiteAssetHelper {
    public TranslationDbHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        setForcedUpgrade();
    }

    public TranslationDbHelper(Context context, String databaseName, String path) {
        super(context, databaseName, path, null, 1);
        setForcedUpgrade();
    }
}
