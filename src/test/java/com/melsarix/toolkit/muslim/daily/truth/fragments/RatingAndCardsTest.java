/*
 * Robolectric tests of the home screen: the rating prompt shown on start, the home cards that open
 * the dua, audio, verse and hadith screens, and the ordinal and Hijri date helpers. Each test
 * starts from Home.fresh() and a saved place at Mecca in the Asia/Riyadh zone. The rating tests
 * seed the rating dialog's preference file before MainActivity starts, then drive the dialog.
 * Results are read from the activities MainActivity started, through Robolectric's shadow.
 * tearDown puts the default time zone back so a zone set during one test does not carry into the
 * next.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.RatingBar;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.AyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.dua_re.DuaReActivity;
import com.melsarix.toolkit.muslim.daily.truth.hadis.HadisActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import hijri.core.dates.HijriDates;
import quran.quran.QuranAudioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RatingAndCardsTest {

    @Before
    public void setUp() throws Exception {
        Home.fresh();
        // Latitude, longitude and zone of Mecca, the same place ShareAndMonthTest saves.
        Home.place(21.4225, 39.8262, "Asia/Riyadh");
    }

    @After
    public void tearDown() {
        // Passing null makes TimeZone.getDefault() fall back to the system zone again, undoing any
        // default changed while the test ran.
        TimeZone.setDefault(null);
    }

    /**
     * Set by rateDueAndStart so a test can read the intents that activity started; null until
     * then.
     */
    private MainActivity home;

    /**
     * Records a first-use time four days back (4 × 86,400,000 ms) and the given launch count in
     * the rating dialog's preferences, then starts home and returns the newest AlertDialog.
     */
    private AlertDialog rateDueAndStart(int launches) {
        // commit() writes synchronously, so the counters are stored before MainActivity starts and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.kila.apprater_dialog.lars.prefs", Context.MODE_PRIVATE).edit()
                .putLong("com.kila.apprater_dialog.lars.days", System.currentTimeMillis() - 4 * 86400000L)
                .putLong("com.kila.apprater_dialog.lars.launches", launches).commit();
        home = Home.start();
        // getLatestAlertDialog keeps the last dialog ever built, so a dialog from an earlier start
        // could come back here; the low-stars test resets the record before its second call.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ratingPromptHighStarsOpenTheStore() {
        // Five launches and a first use four days ago make the prompt due, as the assertion below
        // confirms.
        AlertDialog d = rateDueAndStart(5);
        assertTrue(d.isShowing());
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click handler may post its work, so the looper is idled before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must end with the app's own package id.
        assertTrue(store.getDataString().endsWith("id=com.melsarix.toolkit.muslim.daily.truth"));
    }

    @Test
    public void ratingPromptLowStarsAskForMailAndWaitsForItsLaunchCount() {
        // Two stars take the other branch: a second dialog replaces the first instead of a store
        // link.
        AlertDialog d = rateDueAndStart(5);
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog improve = ShadowAlertDialog.getLatestAlertDialog();
        // The new dialog must be a different object from the rating dialog and must be on screen.
        assertTrue(improve != d && improve.isShowing());
        improve.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent mail = shadowOf(home).getNextStartedActivity();
        // The feedback button sends a chooser, which wraps the mail intent, rather than a plain
        // view intent.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());

        // With the dialog record cleared, a null return below means no dialog was built on the
        // next start, not that the old one was found.
        ShadowAlertDialog.reset();
        // After the low rating, two launches are not enough to bring the prompt back.
        assertEquals(null, rateDueAndStart(2));
    }

    @Test
    public void cardsOpenTheirScreensOrHide() throws Exception {
        // setup() takes the activity through create, start, resume and visible; idling the looper
        // lets posted work fill the fragment before its view is read.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainActivity a = started.get();
        View root = a.mainFragment.getView();
        // no hadith read yet: the hadith card hides
        assertEquals(View.GONE, root.findViewById(R.id.card_hadith_of_day).getVisibility());
        // Each row holds a card id, the button inside it, and the activity it must open with an
        // "id" extra.
        Object[][] cards = {{R.id.card_dua_of_day, R.id.read_duassss, DuaReActivity.class}, {R.id.card_audio_surah, R.id.tex_play, QuranAudioActivity.class}};
        for (Object[] c : cards) {
            View card = root.findViewById((Integer) c[0]);
            assertEquals(View.VISIBLE, card.getVisibility());
            card.findViewById((Integer) c[1]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            assertTrue(next.hasExtra("id"));
        }
        // the verse of the day (read off the main thread) opens the surah reader at that verse
        View verse = root.findViewById(R.id.card_verse_of_the_day);
        // The verse text is filled by background work, so this polls up to 60 times, 50 ms apart
        // (about three seconds), idling the looper so the posted result reaches the view, and
        // stops once the text is non-empty.
        for (int i = 0; i < 60 && ((TextView) verse.findViewById(R.id.txtverse12)).length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, verse.getVisibility());
        verse.findViewById(R.id.read_versesss).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(AyahWordActivity.class.getName(), read.getComponent().getClassName());
        // getLongExtra returns the default 0 when the extra is missing, so a positive value proves
        // a surah id was passed.
        assertTrue(read.getLongExtra("surah_id", 0) > 0);
        // after reading a hadith (its database in place) the card shows it on coming back and opens that collection
        File db = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "downloads/hadith.db");
        db.getParentFile().mkdirs();
        try (InputStream in = a.getAssets().open("hadith.db")) {
            Files.copy(in, db.toPath());
        }
        PreferenceStore.setLastHadisState(0);
        PreferenceStore.setLastHadisPos(1);
        // Recording a last-read state and position, then pausing and resuming, lets the card pick
        // up the stored hadith.
        started.pause().resume();
        ShadowLooper.idleMainLooper();
        View hadith = root.findViewById(R.id.card_hadith_of_day);
        assertEquals(View.VISIBLE, hadith.getVisibility());
        hadith.findViewById(R.id.read_hadithsss).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HadisActivity.class.getName(), next.getComponent().getClassName());
        // The extra must equal the collection name stored as the last author.
        assertEquals(PreferenceStore.getLastAuthorName(), next.getStringExtra("author_name"));
        assertTrue(next.getBooleanExtra("fromCard", false));
    }

    @Test
    public void ordinalsAndHijriAdjustment() {
        // Covers the teen exception: 11, 12 and 13 take "th", while 1, 2, 3 and 21 take "st", "nd"
        // and "rd".
        assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st",
                NamazUtils.withOrdinalSuffix(1) + " " + NamazUtils.withOrdinalSuffix(2) + " " + NamazUtils.withOrdinalSuffix(3) + " "
                        + NamazUtils.withOrdinalSuffix(4) + " " + NamazUtils.withOrdinalSuffix(11) + " " + NamazUtils.withOrdinalSuffix(12) + " "
                        + NamazUtils.withOrdinalSuffix(13) + " " + NamazUtils.withOrdinalSuffix(21));
        // 1 Ramadan 1447 is 18 February 2026 (Umm al-Qura)
        Calendar day = new GregorianCalendar(2026, Calendar.FEBRUARY, 18, 12, 0);
        // With adjustment 0, the helpers give day, month number and year; Ramadan is month 9 of
        // the Hijri year.
        assertEquals("1 9 1447", HijriDates.getDay(day, 0) + " " + HijriDates.getMonth(day, 0) + " " + HijriDates.getYear(day, 0));
        assertEquals("Ramadhan", HijriDates.getMonthName(day, 0));
        // An adjustment of -1 moves the date back one day, onto the 29th of the month before.
        assertEquals("29", HijriDates.getDay(day, -1));
    }
}
