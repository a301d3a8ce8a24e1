/*
 * Covers rules not tied to one screen. Juz ranges from JuzLoader must chain without gaps by
 * SuraManager's verse counts. A denied storage permission in TranslationDownloadActivity must show
 * a toast. The font-size dialog must save its value and apply it to the Arabic verse text.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuranRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Quran.freshPrefs();
    }

    @Test
    public void juzRangesFollowEachOtherWithoutGaps() {
        SuraManager suras = new SuraManager(app);
        List<JuzEntry> juzs = new JuzLoader(app).getJuzList();
        // Each juz must start right after the previous one ends. If that end ayah is the surah's
        // last, the next juz starts at the next surah's verse 1; otherwise it starts at the
        // following verse. For example, juz one ends at 2:141 and Al-Baqarah has 286 verses, so
        // juz two must start at "2:142".
        for (int i = 1; i < juzs.size(); i++) {
            JuzEntry before = juzs.get(i - 1), juz = juzs.get(i);
            int endSurah = Integer.parseInt(before.getSecondSurahIndex());
            boolean surahEnds = Integer.parseInt(before.getSecondAyah()) == suras.getVerseCount(endSurah);
            String next = surahEnds ? (endSurah + 1) + ":1" : endSurah + ":" + (Integer.parseInt(before.getSecondAyah()) + 1);
            assertEquals("juz " + juz.getJuzId(), next, juz.getFirstSurahIndex() + ":" + juz.getFirstAyah());
        }
    }

    @Test
    public void deniedSinglePermissionShowsTheToast() {
        TranslationDownloadActivity activity = Robolectric.buildActivity(TranslationDownloadActivity.class).setup().get();
        // Calls the result callback directly with request code 128 and one denied storage
        // permission; no real request is made.
        activity.onRequestPermissionsResult(128, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_required_storage_trans), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontSizeAppliesToTheVersesAndIsSaved() throws Exception {
        AyahWordActivity reader = AyahWordActivityTest.openSurah(0);
        shadowOf(reader).clickMenuItem(R.id.action_font);
        ((DiscreteSeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar)).setProgress(60);
        assertEquals(60, PreferenceStore.getFontSize());
        RecyclerView verses = Quran.laidOut(reader.findViewById(R.id.recycler_ayah_word_view));
        TextView arabic = verses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.arabic_textView);
        // getTextSize is in pixels, so dividing by scaledDensity gives sp, which must come to 60
        // within 0.1.
        assertEquals(60f, arabic.getTextSize() / arabic.getResources().getDisplayMetrics().scaledDensity, 0.1f);
    }
}
