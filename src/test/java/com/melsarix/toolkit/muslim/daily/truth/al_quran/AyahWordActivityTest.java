/*
 * Exercises the Quran reader AyahWordActivity in Robolectric. openSurah builds HomeActivity, taps
 * a surah row and builds the reader from the intent that tap started. Tests check verse counts and
 * texts for Al-Fatihah and Al-Baqarah, the toolbar search filter and verse sharing. They also
 * check the next arrow and the surah picker popup. openSurah is reused by BookmarkTest,
 * QuranRulesTest and TranslationDownloadActivityTest.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AyahWordActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears static preference and translation state, so each test starts from defaults rather
        // than what an earlier test left.
        Quran.freshPrefs();
    }

    /** Taps the surah tab's row at the position and opens the reader it starts. */
    static AyahWordActivity openSurah(int position) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The surah adapter is set asynchronously, so the list is only read once it exists.
        Quran.await(() -> home.surahFragment.adapter != null);
        RecyclerView list = Quran.laidOut(home.surahFragment.getView().findViewById(R.id.recycler_surah_view));
        // Positions are zero-based: 0 is Al-Fatihah and 111 is Al-Ikhlas. The list is laid out
        // again after scrolling so the row at that position has a bound view holder to click.
        list.scrollToPosition(position);
        Quran.laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Takes the intent the click would start without launching it, then builds the reader from
        // it.
        Intent started = shadowOf(home).getNextStartedActivity();
        AyahWordActivity reader = Robolectric.buildActivity(AyahWordActivity.class, started).setup().get();
        RecyclerView verses = reader.findViewById(R.id.recycler_ayah_word_view);
        Quran.await(() -> verses.getAdapter() != null);
        return reader;
    }

    @Test
    public void surahOpensWithVersesTranslationAndTransliteration() throws Exception {
        AyahWordActivity reader = openSurah(0);
        RecyclerView verses = reader.findViewById(R.id.recycler_ayah_word_view);
        // Adapter position n holds verse n, so position 0 is an extra row. Al-Fatihah's 7 verses
        // give 8 items, and Al-Baqarah's 286 give 287.
        assertEquals(8, verses.getAdapter().getItemCount());
        List<String> shown = Quran.texts(Quran.laidOut(verses));
        assertTrue(shown.toString(), shown.contains("ٱلۡحَمۡدُ لِلَّهِ رَبِّ ٱلۡعَٰلَمِينَ"));
        assertTrue(shown.toString(), shown.contains("[All] praise is [due] to Allah, Lord of the worlds"));
        assertTrue(shown.toString(), shown.contains("Alhamdu lillahi rabbi alAAalameena"));

        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("lord", false);
        Quran.await(() -> verses.getAdapter().getItemCount() == 2);
        assertTrue(Quran.texts(Quran.laidOut(verses)).contains("[All] praise is [due] to Allah, Lord of the worlds"));

        verses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The share goes through a chooser, so the text sits in the intent wrapped in
        // EXTRA_INTENT.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Al-Fatihah") && shared.contains("praise is [due] to Allah"));
    }

    @Test
    public void alBaqarahOpensWithAllItsVersesDownToTheThroneVerse() throws Exception {
        AyahWordActivity reader = openSurah(1);
        assertEquals("Al-Baqarah", ((TextView) reader.findViewById(R.id.headerSurah)).getText().toString());
        RecyclerView verses = reader.findViewById(R.id.recycler_ayah_word_view);
        assertEquals(287, verses.getAdapter().getItemCount());
        verses.scrollToPosition(255);
        String row = Quran.texts(Quran.laidOut(verses).findViewHolderForAdapterPosition(255).itemView).toString();
        assertTrue(row, row.contains("255") && row.contains("ٱللَّهُ لَآ إِلَٰهَ إِلَّا هُوَ ٱلۡحَيُّ ٱلۡقَيُّومُۚ")
                && row.contains("Allahu la ilaha illa huwa alhayyu alqayyoomu")
                && row.contains("Allah - there is no deity except Him, the Ever-Living"));
    }

    @Test
    public void arrowsAndThePickerChangeTheSurah() throws Exception {
        AyahWordActivity reader = openSurah(111);
        TextView header = reader.findViewById(R.id.headerSurah);
        RecyclerView verses = reader.findViewById(R.id.recycler_ayah_word_view);
        assertEquals("Al-Ikhlas", header.getText().toString());
        // Moving from Al-Ikhlas to Al-Falaq gives 6 items: 5 verses plus the extra row.
        reader.findViewById(R.id.nextArrow).performClick();
        Quran.await(() -> verses.getAdapter().getItemCount() == 6);
        assertEquals("Al-Falaq", header.getText().toString());

        reader.findViewById(R.id.select).performClick();
        EditText search = reader.searchPopup.getHeaderView().findViewById(R.id.search);
        // Tapping the picker's search field is expected to stretch the popup's content to
        // MATCH_PARENT height.
        search.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                reader.searchPopup.findViewById(R.id.dialogplus_content_container).getLayoutParams().height);
        search.setText("nas");
        ListView picker = (ListView) reader.searchPopup.getHolderView();
        // "nas" leaves two picker entries.
        Quran.await(() -> picker.getAdapter().getCount() == 2);
        // The ListView carries a header, so its adapter wraps the list's own adapter. Wrapped item
        // 1 is therefore clicked at list position 2.
        View row = ((HeaderViewListAdapter) picker.getAdapter()).getWrappedAdapter().getView(1, null, picker);
        picker.performItemClick(row, 2, 1);
        // An-Nas has 6 verses, giving 7 items.
        Quran.await(() -> verses.getAdapter().getItemCount() == 7);
        assertEquals("An-Nas", header.getText().toString());
        assertTrue(Quran.texts(Quran.laidOut(verses)).contains("مَلِكِ ٱلنَّاسِ"));
    }
}
