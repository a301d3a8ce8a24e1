/*
 * Builds per-surah bookmark counts from the Quran database. getBookmarkedSurahs appends one
 * AyahWord per distinct bookmarked surah to the caller's list. countBookmarks then runs a count
 * query for every entry and stores the result with setPosition. The helper, cursor and result list
 * are static, so constructing another instance replaces the helper for every instance.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;

import java.util.ArrayList;
import java.util.List;

public class SurahBookmarkRepository {
    private static Cursor cursor;
    private static QuranDbHelper quranDb;
    private static ArrayList<AyahWord> surahs;

    public SurahBookmarkRepository(Context context) {
        quranDb = new QuranDbHelper(context);
    }

    /**
     * Counts every entry in the list, including ones that were there before the call; a surah with
     * 3 bookmarked verses ends up with position 3.
     */
    private void countBookmarks(List<AyahWord> surahs) {
        for (AyahWord surah : surahs) {
            cursor = quranDb.getReadableDatabase().rawQuery("SELECT count(*) from quran where surah_id = '" + surah.getNumber() + "' and bookmark is not null", null);
            cursor.moveToFirst();
            // count(*) returns exactly one row, so the position is set once per surah.
            while (!cursor.isAfterLast()) {
                surah.setPosition(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Appends one AyahWord per bookmarked surah to the passed list and fills in its count. The
     * static surahs field is set to a copy of the filled list and returned.
     */
    public ArrayList<AyahWord> getBookmarkedSurahs(List<AyahWord> surah) {
        SQLiteDatabase database = quranDb.getReadableDatabase();
        cursor = database.rawQuery("select DISTINCT surah_id from quran where bookmark is not null", null);
        cursor.moveToFirst();
        while (true) {
            if (!cursor.isAfterLast()) {
                AyahWord ayahWord = new AyahWord();
                ayahWord.setNumber((int) cursor.getLong(cursor.getColumnIndex("surah_id")));
                surah.add(ayahWord);
                cursor.moveToNext();
            } else {
                cursor.close();
                // The database is closed before countBookmarks, which reopens it through
                // getReadableDatabase for each surah.
                database.close();
                countBookmarks(surah);
                surahs = new ArrayList<>(surah);
                return surahs;
            }
        }
    }
}
