package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        Quran.freshPrefs();
    }

    /** Taps the surah tab's row at the position and opens the reader it starts. */
    static AyahWordActivity openSurah(int position) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Quran.await(() -> home.surahFragment.adapter != null);
        RecyclerView list = Quran.laidOut(home.surahFragment.getView().findViewById(R.id.recycler_surah_view));
        list.scrollToPosition(position);
        Quran.laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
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
        assertEquals(8, verses.getAdapter().getItemCount());
        List<String> shown = Quran.texts(Quran.laidOut(verses));
        assertTrue(shown.toString(), shown.contains("ٱلْحَمْدُ لِلَّهِ رَبِّ ٱلْعَٰلَمِينَ"));
        assertTrue(shown.toString(), shown.contains("All praise is for Allah, Lord of all the worlds,"));
        assertTrue(shown.toString(), shown.contains("Alhamdu lillahi rabbi alAAalameena"));

        verses.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Al-Fatihah") && shared.contains("All praise is for Allah"));
    }

    @Test
    public void arrowsStepToTheNextSurah() throws Exception {
        AyahWordActivity reader = openSurah(111);
        TextViewText header = () -> ((android.widget.TextView) reader.findViewById(R.id.headerSurah)).getText().toString();
        assertEquals("Al-Ikhlas", header.get());
        reader.findViewById(R.id.nextArrow).performClick();
        RecyclerView verses = reader.findViewById(R.id.recycler_ayah_word_view);
        Quran.await(() -> verses.getAdapter().getItemCount() == 6);
        assertEquals("Al-Falaq", header.get());
        assertTrue(Quran.texts(Quran.laidOut(verses)).contains("قُلْ أَعُوذُ بِرَبِّ ٱلْفَلَقِ"));
    }

    interface TextViewText {
        String get();
    }
}
