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

    @Test
    public void juzThirtyShowsItsRangeWithSurahTitles() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Quran.await(() -> home.juzFragment.adapter != null && home.surahFragment.adapter != null);
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView juzs = Quran.laidOut(home.juzFragment.getView().findViewById(R.id.recycler_surah_view));
        juzs.scrollToPosition(29);
        Quran.laidOut(juzs).findViewHolderForAdapterPosition(29).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();

        JuzAyahWordActivity juz = Robolectric.buildActivity(JuzAyahWordActivity.class, started).setup().get();
        RecyclerView verses = juz.findViewById(R.id.recycler_ayah_word_view);
        Quran.await(() -> verses.getAdapter() != null);
        // 78:1-114:6 of the bundled surahs: 103, 108, 112, 113, 114
        assertEquals(21, verses.getAdapter().getItemCount());
        List<String> shown = Quran.texts(Quran.laidOut(verses));
        assertTrue(shown.toString(), shown.contains("Al-Asr") && shown.contains("Al-Kauthar") && shown.contains("An-Nas"));
        assertTrue(shown.toString(), shown.contains("وَٱلْعَصْرِ") && shown.contains("By the time!"));

        juz.findViewById(R.id.previousArrow).performClick();
        TextView header = juz.findViewById(R.id.headerSurah);
        Quran.await(() -> header.getText().toString().startsWith("Al-Mulk"));
        assertEquals("Al-Mulk - Al-Mursalat", header.getText().toString());
    }
}
