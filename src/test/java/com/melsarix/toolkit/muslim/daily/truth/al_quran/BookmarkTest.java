/*
 * Checks the bookmark path from end to end. Tapping a verse's star writes a bookmark to the
 * QuranDbHelper database. HomeActivity's bookmarks tab then lists the surah with its count, and
 * BookmarkAyahWordActivity opened from that tab shows the verse. Tapping the star there clears the
 * bookmark again. bookmarkOf reads the column straight from the database, so the stored state is
 * checked apart from the UI.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.QuranDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Before
    public void setUp() throws Exception {
        Quran.freshPrefs();
    }

    /**
     * Surah and verse are 1-based database ids, unlike adapter positions. The row must exist,
     * because getString is called right after moveToFirst.
     */
    private static String bookmarkOf(int surah, int verse) {
        SQLiteDatabase db = new QuranDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT bookmark FROM quran WHERE surah_id = ? AND verse_id = ?",
                new String[]{String.valueOf(surah), String.valueOf(verse)});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void starBookmarksAVerseThatTheTabAndReaderShowAndASecondTapRemoves() throws Exception {
        AyahWordActivity reader = AyahWordActivityTest.openSurah(0);
        RecyclerView verses = Quran.laidOut(reader.findViewById(R.id.recycler_ayah_word_view));
        // Adapter position 2 in Al-Fatihah is verse 2, so the database row is surah 1, verse 2.
        verses.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.animFAV).performClick();
        assertEquals("BOOKMARK_YES", bookmarkOf(1, 2));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Quran.await(() -> home.bookmarksFragment.adapter != null);
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(2);
        RecyclerView surahs = Quran.laidOut(home.bookmarksFragment.getView().findViewById(R.id.recycler_surah_view));
        assertEquals(1, surahs.getAdapter().getItemCount());
        List<String> row = Quran.texts(surahs);
        assertTrue(row.toString(), row.contains("Al-Fatihah") && row.contains("Bookmarks 1"));

        surahs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        BookmarkAyahWordActivity bookmarks = Robolectric.buildActivity(BookmarkAyahWordActivity.class, started).setup().get();
        RecyclerView marked = bookmarks.findViewById(R.id.recycler_ayah_word_view);
        Quran.await(() -> marked.getAdapter() != null);
        // Two items, with the bookmarked verse at position 1, where its star is tapped below.
        assertEquals(2, marked.getAdapter().getItemCount());
        List<String> shown = Quran.texts(Quran.laidOut(marked));
        assertTrue(shown.toString(), shown.contains("ٱلۡحَمۡدُ لِلَّهِ رَبِّ ٱلۡعَٰلَمِينَ"));

        marked.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.animFAV).performClick();
        // A second tap leaves the column as SQL NULL, which getString returns as null.
        assertEquals(null, bookmarkOf(1, 2));
    }
}
