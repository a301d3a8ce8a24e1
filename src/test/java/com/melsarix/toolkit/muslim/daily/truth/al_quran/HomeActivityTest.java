/*
 * Opens HomeActivity and checks that the surah tab lists 114 surahs and the juz tab 30. It also
 * checks that the tabs read Surah, Juz and Bookmarks, and that searching "ikhlas" narrows the
 * surah list to Al-Ikhlas alone.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Quran.freshPrefs();
    }

    @Test
    public void surahTabListsAllSurahsAndSearchNarrowsIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both lists load asynchronously, so the test waits until neither adapter is null.
        Quran.await(() -> home.surahFragment.adapter != null && home.juzFragment.adapter != null);
        RecyclerView surahs = home.surahFragment.getView().findViewById(com.melsarix.toolkit.muslim.daily.truth.R.id.recycler_surah_view);
        assertEquals(114, surahs.getAdapter().getItemCount());
        assertEquals(30, home.juzFragment.adapter.getItemCount());
        assertEquals("[Surah, Juz, Bookmarks]", Quran.texts(home.findViewById(com.melsarix.toolkit.muslim.daily.truth.R.id.tabs)).toString());

        // Expands the search view before setting the query. The query is applied without being
        // submitted.
        home.searchView.setIconified(false);
        home.searchView.setQuery("ikhlas", false);
        // Waits for any narrowing, then requires exactly one match.
        Quran.await(() -> surahs.getAdapter().getItemCount() < 114);
        assertEquals(1, surahs.getAdapter().getItemCount());
        assertTrue(Quran.texts(Quran.laidOut(surahs)).toString(), Quran.texts(surahs).contains("Al-Ikhlas"));
    }
}
