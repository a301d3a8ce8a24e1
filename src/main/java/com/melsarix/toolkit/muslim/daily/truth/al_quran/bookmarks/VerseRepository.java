/*
 * Reads single verses and whole surahs from the Quran database and writes bookmark flags back to
 * it. Surah verses are paired with the chosen translation and the optional transliteration. The
 * constructor creates an AppPreferences with the context before reading the translation language
 * and transliteration setting, then picks databases like the other repositories. updateBookmark
 * writes the bookmark column that the bookmark repositories test for non-null.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Html;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahPart;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;

public class VerseRepository {
    private static Cursor translationCursor;
    private static Cursor transliterationCursor;
    private static Cursor verseCursor;
    TranslationDbHelper translationDb;
    private QuranDbHelper quranDb;
    TransliterationDbHelper transliterationDb;

    public VerseRepository(Context context) {
        new AppPreferences(context);
        String databaseName = AppPreferences.getTranslateLanguage();
        if (!databaseName.equals("en.ahmedraza.db")) {
            this.translationDb = new TranslationDbHelper(context, databaseName, new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/downloads").getAbsolutePath());
        } else {
            this.translationDb = new TranslationDbHelper(context, databaseName);
        }
        this.quranDb = new QuranDbHelper(context);
        if (AppPreferences.isTransliterationEnabled()) {
            this.transliterationDb = new TransliterationDbHelper(context);
        }
    }

    /**
     * Looks a verse up by the table's _id row number, not by surah and verse. The item gets the
     * surah id in bookmarkId, the verse number and the Arabic text, but no translation. An id with
     * no row makes reading the empty cursor throw.
     */
    public AyahItem getVerse(long index) {
        AyahItem ayahitem = new AyahItem();
        SQLiteDatabase quranDb2 = this.quranDb.getReadableDatabase();
        verseCursor = quranDb2.rawQuery("SELECT quran.surah_id,quran.verse_id,quran.text from quran WHERE quran._id = " + index, null);
        verseCursor.moveToFirst();
        ayahitem.setBookmarkId(Long.valueOf(verseCursor.getLong(verseCursor.getColumnIndex("surah_id"))));
        ayahitem.setNumber(Long.valueOf(verseCursor.getLong(verseCursor.getColumnIndex("verse_id"))));
        ayahitem.setText(verseCursor.getString(verseCursor.getColumnIndex("text")));
        verseCursor.close();
        quranDb2.close();
        return ayahitem;
    }

    /**
     * Uses the verse-of-day index from PreferenceStore; any exception, such as an index with no
     * row, falls back to row 1.
     */
    public AyahItem getLastReadVerse() {
        try {
            return getVerse(PreferenceStore.getVerseOfDayIndex());
        } catch (Exception ex) {
            return getVerse(1);
        }
    }

    /**
     * Always returns verseCount items, one per verse number from 1 to verseCount; for example,
     * verseCount 7 gives seven items. When the rows run out or skip a number, that item is added
     * without text, and the cursors stay where they are.
     */
    public ArrayList<AyahItem> getSurahVerses(long surahId, long verseCount) {
        ArrayList<AyahItem> verseList = new ArrayList<>();
        SQLiteDatabase quranDb2 = this.quranDb.getReadableDatabase();
        SQLiteDatabase translationDb2 = this.translationDb.getReadableDatabase();
        if (this.transliterationDb != null) {
            transliterationCursor = this.transliterationDb.getReadableDatabase().rawQuery("SELECT quran.text from quran WHERE quran.surah_id = " + surahId, null);
            transliterationCursor.moveToFirst();
        }
        translationCursor = translationDb2.rawQuery("SELECT quran.text from quran WHERE quran.surah_id = " + surahId, null);
        translationCursor.moveToFirst();
        verseCursor = quranDb2.rawQuery("SELECT quran.bookmark,quran.verse_id,quran.text from quran WHERE quran.surah_id = " + surahId, null);
        verseCursor.moveToFirst();
        long verseNumetr = 1;
        while (verseNumetr <= verseCount) {
            AyahItem verse = new AyahItem();
            // Word parts are always an empty list here, unlike the null set by the other
            // repositories.
            ArrayList<AyahPart> wordParts = new ArrayList<>();
            long verseId = verseNumetr;
            // Each pass reads the next row's verse_id; a row for the following verse ends the
            // inner loop without being consumed, so every row is used once.
            while (verseId == verseNumetr && !verseCursor.isAfterLast()) {
                verseId = verseCursor.getLong(verseCursor.getColumnIndex("verse_id"));
                if (verseId == verseNumetr) {
                    verse.setBookmarked(verseCursor.getString(verseCursor.getColumnIndex("bookmark")) != null);
                    verse.setNumber(Long.valueOf(verseCursor.getLong(verseCursor.getColumnIndex("verse_id"))));
                    verse.setText(verseCursor.getString(verseCursor.getColumnIndex("text")));
                    verse.setTranslation(translationCursor.getString(translationCursor.getColumnIndex("text")));
                    if (this.transliterationDb != null) {
                        verse.transliteration = Html.fromHtml(transliterationCursor.getString(transliterationCursor.getColumnIndex("text"))).toString();
                        transliterationCursor.moveToNext();
                    }

                    verseCursor.moveToNext();
                    translationCursor.moveToNext();
                }
            }
            verse.setWordParts(wordParts);
            verseList.add(verse);
            verseNumetr++;
        }
        translationCursor.close();
        verseCursor.close();
        if (this.transliterationDb != null) {
            transliterationCursor.close();
        }
        quranDb2.close();
        translationDb2.close();
        return verseList;
    }

    /**
     * "BOOKMARK_NO" clears the column to null, and any other value stores "BOOKMARK_YES". Rows are
     * matched with LIKE on the surah and verse ids passed as strings.
     */
    public void updateBookmark(String surahId, String verseId, String bookmarkId) {
        String str = surahId;
        String str2 = verseId;
        ContentValues values = new ContentValues();
        if (bookmarkId.equals("BOOKMARK_NO")) {
            bookmarkId = null;
        } else {
            bookmarkId = "BOOKMARK_YES";
        }
        values.put("bookmark", bookmarkId);
        String[] strArr = new String[2];
        strArr[0] = str;
        strArr[1] = str2;
        this.quranDb.getReadableDatabase().update("quran", values, "surah_id LIKE ? AND verse_id LIKE ?", strArr);
    }
}
