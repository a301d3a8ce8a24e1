/*
 * Runs TranslationDownloadActivity against a local HTTP server whose base URL is handed to the app
 * through ServerConfig, with storage permissions granted. order reads the adapter's visibleItems
 * as database names. Entries named header and footer bracket the downloaded translations, and
 * those still available come after footer. One test downloads fr.hamidullah.db, selects it, sees
 * the reader use it, then deletes it and sees the default return. Another checks the no-internet
 * dialog. The server is stopped after each test.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslationDownloadActivityTest {
    private StandInServer server;
    private TranslationDownloadActivity activity;

    @Before
    public void setUp() throws Exception {
        Quran.freshPrefs();
        Application app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        // Points the app at this server before the activity is built, so the translation list
        // loads from it.
        ServerConfig.set(app, server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(TranslationDownloadActivity.class).setup().get();
        // The adapter only exists once the translation list has loaded.
        Quran.await(() -> activity.translationAdapter != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> order() {
        List<String> names = new ArrayList<>();
        for (Translation t : activity.translationAdapter.visibleItems) {
            names.add(t.getDbName());
        }
        return names;
    }

    private RecyclerView.ViewHolder row(int position) {
        return Quran.laidOut(activity.findViewById(R.id.transa)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void downloadSelectAndDeleteATranslation() throws Exception {
        assertEquals("[header, en.ahmedraza.db, footer, fr.hamidullah.db, es.garcia.db]", order().toString());

        // Row 3 is fr.hamidullah.db. Its file is written under the external Downloads directory in
        // a "downloads" folder.
        row(3).itemView.findViewById(R.id.download_layout).performClick();
        File db = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/downloads", "fr.hamidullah.db");
        // Once downloaded, the entry moves to index 2, between en.ahmedraza.db and footer.
        Quran.await(() -> order().indexOf("fr.hamidullah.db") == 2);
        assertEquals("[header, en.ahmedraza.db, fr.hamidullah.db, footer, es.garcia.db]", order().toString());
        assertTrue(db.length() > 0);

        // Tapping a downloaded row's content selects that translation.
        row(2).itemView.findViewById(R.id.contentFrame).performClick();
        assertEquals("fr.hamidullah.db", AppPreferences.getTranslateLanguage());
        // Surah position 35 is opened to show that the reader now uses the French translation.
        AyahWordActivity reader = AyahWordActivityTest.openSurah(35);
        List<String> shown = Quran.texts(Quran.laidOut(reader.findViewById(R.id.recycler_ayah_word_view)));
        assertTrue(shown.toString(), shown.contains("Par le Coran plein de sagesse"));

        shadowOf(activity).clickMenuItem(R.id.delete);
        // After the delete menu item, tapping the row's download area asks for confirmation.
        // Confirming removes the file, falls back to en.ahmedraza.db and moves the entry back
        // after footer.
        row(2).itemView.findViewById(R.id.download_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(db.exists());
        assertEquals("en.ahmedraza.db", AppPreferences.getTranslateLanguage());
        assertEquals("[header, en.ahmedraza.db, footer, fr.hamidullah.db, es.garcia.db]", order().toString());
    }

    @Test
    public void withoutNetworkTheDownloadShowsTheNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. Row 4, es.garcia.db, then shows the no-internet
        // dialog instead of downloading.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(4).itemView.findViewById(R.id.download_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.internet_not_available_title),
                ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }
}
