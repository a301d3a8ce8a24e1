package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.Context;

import data.sqlite.asset.AssetDatabaseOpenHelper;

/**
 * Opens a translation database by file name, either from bundled assets or from the given
 * directory.
 */
public class TranslationDbHelper extends AssetDatabaseOpenHelper {
    public TranslationDbHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        initialize();
    }

    public TranslationDbHelper(Context context, String databaseName, String path) {
        super(context, databaseName, path, null, 1);
        initialize();
    }
}
