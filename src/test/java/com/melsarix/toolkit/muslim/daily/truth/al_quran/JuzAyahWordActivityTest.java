/*
 * Opens JuzAyahWordActivity from HomeActivity's juz tab and checks the item counts of the first
 * and last juz. It also checks the next and previous arrows, including where juz two starts and
 * the range header shown for juz 29. openJuz follows the same steps as openSurah, but first
 * switches the pager to the juz tab. Here item counts equal verse counts, with no extra row: for
 * example, 7 + 141 = 148 for juz one.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melsarix.toolkit.muslim.daily.truth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JuzAyahWordActivityTest {

    @Before
    public void setUp() throws Exception {
        Quran.freshPrefs();
    }

    /** Taps the juz tab's row at the position and opens the reader it starts. */
    private static JuzAyahWordActivity openJuz(int position) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Quran.await(() -> home.juzFragment.adapter != null && home.surahFragment.adapter != null);
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView juzs = Quran.laidOut(home.juzFragment.getView().findViewById(R.id.recycler_surah_view));
        juzs.scrollToPosition(position);
        Quran.laidOut(juzs).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();

        JuzAyahWordActivity juz = Robolectric.buildActivity(JuzAyahWordActivity.class, started).setup().get();
        RecyclerView verses = juz.findViewById(R.id.recycler_ayah_word_view);
        Quran.await(() -> verses.getAdapter() != null);
        return juz;
    }

    @Test
    public void juzOneHoldsItsVersesAndTheNextArrowStartsJuzTwoAtAlBaqarah142() throws Exception {
        JuzAyahWordActivity juz = openJuz(0);
        RecyclerView verses = juz.findViewById(R.id.recycler_ayah_word_view);
        // 1:1-7 and 2:1-141
        assertEquals(148, verses.getAdapter().getItemCount());

        juz.findViewById(R.id.nextArrow).performClick();
        // Juz two is 2:142 through 2:252, which is 252 - 142 + 1 = 111 items.
        Quran.await(() -> verses.getAdapter().getItemCount() == 111);
        // Row 0 shows the surah title and verse number, and its last text is the translation.
        List<String> first = Quran.texts(Quran.laidOut(verses).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(first.toString(), first.contains("Al-Baqarah") && first.contains("142")
                && first.get(first.size() - 1).startsWith("The foolish among the people will say"));
    }

    @Test
    public void juzThirtyShowsItsRangeWithSurahTitles() throws Exception {
        JuzAyahWordActivity juz = openJuz(29);
        RecyclerView verses = juz.findViewById(R.id.recycler_ayah_word_view);
        // 78:1-114:6
        assertEquals(564, verses.getAdapter().getItemCount());
        List<String> shown = Quran.texts(Quran.laidOut(verses));
        assertTrue(shown.toString(), shown.contains("An-Naba") && shown.contains("About what are they asking one another"));
        assertTrue(shown.toString(), shown.contains("عَمَّ يَتَسَآءَلُونَ"));

        // From juz 30, the previous arrow loads juz 29. Its header joins the first and last surah
        // names with " - ".
        juz.findViewById(R.id.previousArrow).performClick();
        TextView header = juz.findViewById(R.id.headerSurah);
        Quran.await(() -> header.getText().toString().startsWith("Al-Mulk"));
        assertEquals("Al-Mulk - Al-Mursalat", header.getText().toString());
    }
}
