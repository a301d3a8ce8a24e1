/*
 * Returns the verses from a start surah and verse through an end surah and verse. Each verse
 * carries Arabic text, bookmark state, surah name, translation and, if enabled, transliteration.
 * The constructor picks databases the same way as the other repositories. getVerseRange queries
 * every row of the surahs in range from each database and advances the cursors together. The
 * translation and transliteration tables therefore must list the same rows in the same order as
 * the Quran table. Surah names come from SuraManager.surahDetails, which must already be filled
 * when this runs.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Html;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.SuraManager;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.SurahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerseRangeRepository {
    private static Cursor translationCursor;
    private static Cursor transliterationCursor;
    private static Cursor verseCursor;
    TranslationDbHelper translationDb;
    private QuranDbHelper quranDb;
    TransliterationDbHelper transliterationDb;

    public VerseRangeRepository(Context context) {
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
     * Example: (2, 3, 250, 10) yields surah 2 from verse 250 to its last verse, then surah 3
     * verses 1 to 10. Start-surah rows before startVerseId are skipped while all cursors still
     * advance. The first end-surah row past endVerseId stops the loop.
     */
    public ArrayList<AyahItem> getVerseRange(int startSurahId, int endSurahId, int startVerseId, int endVerseId) {
        ArrayList<AyahItem> verseList = new ArrayList<>();
        SQLiteDatabase quranDb2 = this.quranDb.getReadableDatabase();
        SQLiteDatabase translationDb2 = this.translationDb.getReadableDatabase();
        List<SurahItem> surahDetails = SuraManager.surahDetails;
        Map surahNames = new HashMap(6);
        for (long surahId = startSurahId; surahId <= endSurahId; surahId++) {
            // surahDetails is indexed from zero, so surah 1 is element 0; the map keys are the
            // surah ids as Long.
            surahNames.put(Long.valueOf(surahId), surahDetails.get((int) (surahId - 1)).getName());
        }
        translationCursor = translationDb2.rawQuery("SELECT quran.text from quran WHERE quran.surah_id between " + startSurahId + " and " + endSurahId, null);
        translationCursor.moveToFirst();
        verseCursor = quranDb2.rawQuery("SELECT quran.bookmark,quran.surah_id,quran.verse_id,quran.text from quran WHERE quran.surah_id between " + startSurahId + " and " + endSurahId, null);
        verseCursor.moveToFirst();
        if (this.transliterationDb != null) {
            transliterationCursor = this.transliterationDb.getReadableDatabase().rawQuery("SELECT quran.text from quran WHERE quran.surah_id between " + startSurahId + " and " + endSurahId, null);
            transliterationCursor.moveToFirst();
        }
        AyahItem previousAyah = null;
        while (!verseCursor.isAfterLast()) {
            AyahItem verse = new AyahItem();
            long verseId = verseCursor.getLong(verseCursor.getColumnIndex("verse_id"));
            long currentSurahId = verseCursor.getLong(verseCursor.getColumnIndex("surah_id"));
            // Continues while the row is not in the end surah, or is within its verse limit; the
            // inner test skips start-surah rows below startVerseId.
            if (currentSurahId != endSurahId || verseId <= endVerseId) {
                if (currentSurahId != startSurahId || verseId >= startVerseId) {
                    verse.setBookmarked(verseCursor.getString(verseCursor.getColumnIndex("bookmark")) != null);
                    // Callers get the surah id in bookmarkId and the surah name in note, not
                    // bookmark data.
                    verse.setBookmarkId(Long.valueOf(currentSurahId));
                    verse.setNote((String) surahNames.get(Long.valueOf(currentSurahId)));
                    verse.setNumber(Long.valueOf(verseId));
                    verse.setText(verseCursor.getString(verseCursor.getColumnIndex("text")));
                    verse.setTranslation(translationCursor.getString(translationCursor.getColumnIndex("text")));
                    verse.setWordParts(null);
                    if (this.transliterationDb != null) {
                        verse.transliteration = Html.fromHtml(transliterationCursor.getString(transliterationCursor.getColumnIndex("text"))).toString();
                        transliterationCursor.moveToNext();
                    }
                    translationCursor.moveToNext();
                    verseCursor.moveToNext();
                    // When the surah name changes between consecutive verses, the earlier one is
                    // flagged as highlighted, marking the last verse of each surah except the
                    // range's final verse.
                    if (previousAyah != null && !previousAyah.getNote().equals(verse.getNote())) {
                        previousAyah.highlighted = true;
                    }
                    verseList.add(verse);
                    previousAyah = verse;
                } else {
                    // Skipped rows still advance every cursor so the translation and
                    // transliteration rows stay aligned with the verse rows.
                    verseCursor.moveToNext();
                    translationCursor.moveToNext();
                    if (this.transliterationDb != null) {
                        transliterationCursor.moveToNext();
                    }
                }
            } else {
                break;
            }
        }
        if (this.transliterationDb != null) {
            transliterationCursor.close();
        }
        verseCursor.close();
        quranDb2.close();
        translationDb2.close();
        return verseList;
    }
}
