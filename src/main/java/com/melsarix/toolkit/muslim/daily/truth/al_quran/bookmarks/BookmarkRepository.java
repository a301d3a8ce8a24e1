/*
 * Reads bookmarked verses from the bundled Quran database. Each verse is joined with its text from
 * the selected translation database and, when transliteration is enabled, from the transliteration
 * database. The constructor picks the translation database from AppPreferences: en.ahmedraza.db
 * opens through the asset helper's default location, while any other name opens from the downloads
 * folder under external files. Each query method opens the Quran and translation databases itself
 * and closes them before returning.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Html;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;

import java.io.File;
import java.util.ArrayList;

public class BookmarkRepository {
    private static Cursor bookmarkCursor;
    private static Cursor translationCursor;
    private static Cursor transliterationCursor;
    TranslationDbHelper translationDb;
    private QuranDbHelper quranDb;
    TransliterationDbHelper transliterationDb;

    public BookmarkRepository(Context context) {
        String databaseName = AppPreferences.getTranslateLanguage();
        if (!databaseName.equals("en.ahmedraza.db")) {
            this.translationDb = new TranslationDbHelper(context, databaseName, new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/downloads").getAbsolutePath());
        } else {
            this.translationDb = new TranslationDbHelper(context, databaseName);
        }
        this.quranDb = new QuranDbHelper(context);
        // The transliteration helper exists only if the setting was on at construction; a later
        // change needs a new repository.
        if (AppPreferences.isTransliterationEnabled()) {
            this.transliterationDb = new TransliterationDbHelper(context);
        }
    }

    /**
     * Returns each surah id that has at least one verse with a non-null bookmark, once each; the
     * list is empty when nothing is bookmarked.
     */
    public ArrayList<Integer> getBookmarkedSurahIds() {
        ArrayList<Integer> surahIds = new ArrayList<>();
        SQLiteDatabase database = this.quranDb.getReadableDatabase();
        bookmarkCursor = database.rawQuery("SELECT distinct quran.surah_id from quran WHERE bookmark is not null", null);
        bookmarkCursor.moveToFirst();
        while (!bookmarkCursor.isAfterLast()) {
            surahIds.add((int) bookmarkCursor.getLong(bookmarkCursor.getColumnIndex("surah_id")));
            bookmarkCursor.moveToNext();
        }
        bookmarkCursor.close();
        database.close();
        return surahIds;
    }

    public ArrayList<AyahItem> getBookmarkedVerses(long surahId) {
        ArrayList<AyahItem> bookmarkedVerses = new ArrayList<>();
        SQLiteDatabase quranDb2 = this.quranDb.getReadableDatabase();
        SQLiteDatabase transliterationDb2 = null;
        SQLiteDatabase translationDb2 = this.translationDb.getReadableDatabase();
        // The query selects only rows with a non-null bookmark, so setBookmarked always receives
        // true here.
        bookmarkCursor = quranDb2.rawQuery("SELECT quran.bookmark,quran.verse_id,quran.text from quran WHERE quran.surah_id = " + surahId + " and quran.bookmark is not null", null);
        bookmarkCursor.moveToFirst();
        while (!bookmarkCursor.isAfterLast()) {
            AyahItem bookmark = new AyahItem();
            bookmark.setWordParts(null);
            bookmark.setBookmarked(bookmarkCursor.getString(bookmarkCursor.getColumnIndex("bookmark")) != null);
            bookmark.setNumber(Long.valueOf(bookmarkCursor.getLong(bookmarkCursor.getColumnIndex("verse_id"))));
            bookmark.setText(bookmarkCursor.getString(bookmarkCursor.getColumnIndex("text")));
            bookmarkedVerses.add(bookmark);
            // The cursor advances before the lookups below, which use the verse number already
            // stored in the item.
            bookmarkCursor.moveToNext();
            // Costs one translation query per bookmarked verse, matched by surah and verse id; the
            // translation database must hold a quran table with a row for that verse, or reading
            // the empty cursor throws.
            translationCursor = translationDb2.rawQuery("SELECT quran.text from quran WHERE quran.surah_id = " + surahId + " and quran.verse_id=" + bookmark.getNumber(), null);
            translationCursor.moveToFirst();
            bookmark.setTranslation(translationCursor.getString(translationCursor.getColumnIndex("text")));
            translationCursor.close();
            if (this.transliterationDb != null) {
                // Opened once, on the first bookmarked verse, and then reused for the rest of this
                // call.
                if (transliterationDb2 == null) {
                    transliterationDb2 = this.transliterationDb.getReadableDatabase();
                }
                transliterationCursor = transliterationDb2.rawQuery("SELECT quran.text from quran WHERE quran.surah_id = " + surahId + " and quran.verse_id=" + bookmark.getNumber(), null);
                transliterationCursor.moveToFirst();
                // Html.fromHtml strips the markup stored in the transliteration text, leaving
                // plain text.
                bookmark.transliteration = Html.fromHtml(transliterationCursor.getString(transliterationCursor.getColumnIndex("text"))).toString();
                transliterationCursor.close();
            }
        }
        bookmarkCursor.close();
        quranDb2.close();
        translationDb2.close();
        return bookmarkedVerses;
    }
}
