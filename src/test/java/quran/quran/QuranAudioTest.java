/*
 * Drives the Quran audio screens end to end under Robolectric: each test opens real activities,
 * clicks their views and checks the shared MediaPlayer, the notification, the DownloadManager
 * queue, files on disk and the preferences. setUp nulls static fields by reflection, runs
 * AsyncTask work inline, grants storage permissions, points ServerConfig at a freshly started
 * server and empties the download directory, so tests do not depend on their order. Playback needs
 * a fixed sequence of calls: a row click only records a service intent, so the test builds
 * Streamer.PlayerService from that intent and idles the main looper before the player has a data
 * source. The static helpers at the end find bound rows, read the player and the notification, and
 * do the system DownloadManager's part.
 */
package quran.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

import quran.quran.adapter.SurahAdapter;
import quran.quran.loader.SuraNameLoader;
import quran.quran.player.Streamer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuranAudioTest {
    /**
     * Started fresh for each test and stopped in tearDown; its base URL is the prefix of every
     * expected stream and download URI.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the part keeps its state in statics: start each test as a fresh app start
        clear(QuranPrefs.class, "preferences");
        // Each name must match a static field of that class exactly, or clear throws
        // AssertionError and every test fails in setUp.
        clear(QuranDownloadManager.class, "instance", "downloadManager");
        clear(QuranAudioActivity.class, "instance", "reciterAdapter", "reciterMap", "reciterListView");
        clear(SurahAdapter.class, "surahs", "allSurahs");
        clear(Streamer.class, "mediaPlayer", "audioPath", "activity");
        clear(Streamer.PlayerService.class, "surahList", "instance", "reciter", "surahNumber", "suraName");
        clear(FileDetailsDbHelper.class, "instance");
        // Runs AsyncTask work on the calling thread, so Downloader and other background tasks
        // finish inside the call that starts them instead of waiting on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Granted up front for every test; the permission test later revokes write access on its
        // own.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the server take any free port, so its URL is only known through baseUrl().
        server = StandInServer.start(0);
        ServerConfig.set(app, server.baseUrl());
        // Every source reports a 60000 ms duration, and a preparation delay of 0 lets prepare
        // finish as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Clears files left by earlier tests, which would otherwise make a surah look downloaded
        // and change which source the player picks.
        delete(QuranDownloadManager.quranDirectory);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fromTheMenuPickAReciterPlayNextDownloadAndDelete() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView menu = main.findViewById(R.id.menu_list);
        // A RecyclerView has no child views until it is measured and laid out; without these two
        // calls getChildAt(1) would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 4000);
        menu.getChildAt(1).performClick();
        // The click only records the intent, so the test checks its target and builds
        // QuranAudioActivity from that same intent.
        Intent audio = shadowOf(main).getNextStartedActivity();
        assertEquals(QuranAudioActivity.class.getName(), audio.getComponent().getClassName());
        QuranAudioActivity activity = Robolectric.buildActivity(QuranAudioActivity.class, audio).setup().get();
        idle();

        shadowOf(activity).clickMenuItem(R.id.reciter);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton1)).performClick();
        assertEquals(ReciterNames.ahmedAlHawashyArabic, ((TextView) activity.findViewById(R.id.reciter)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        row(list, 0).performClick();
        // Flags 0 and start id 1; the next command at the next click is delivered by hand with
        // start id 2 to this same service object.
        Streamer.PlayerService service = Robolectric.buildService(Streamer.PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        idle();
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/hawashi/001.mp3"), shadowOf(player()).getDataSource());
        activity.findViewById(R.id.next).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        idle();
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/hawashi/002.mp3"), shadowOf(player()).getDataSource());
        assertEquals("Al-Baqarah", ((TextView) activity.findViewById(R.id.sura_plaing_name)).getText().toString());

        // Row 1 is surah 2; its download control queues a request that complete() then fetches
        // from the server.
        row(list, 1).findViewById(R.id.download_layout).performClick();
        complete(activity);
        File file = new File(QuranDownloadManager.quranDirectory, "hawashi/002.mp3");
        assertTrue(file.length() > 0);
        // The download icon's tag records the row state, "downloaded" after success and "download"
        // after deletion.
        assertEquals("downloaded", row(list, 1).findViewById(R.id.download).getTag());
        // A second click on a downloaded row asks for confirmation instead of downloading again;
        // confirming deletes the file.
        row(list, 1).findViewById(R.id.download_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals("download", row(list, 1).findViewById(R.id.download).getTag());
    }

    @Test
    public void listShows114SurahsAndSearchFiltersThem() throws Exception {
        QuranAudioActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        assertEquals(114, list.getAdapter().getItemCount());
        assertEquals("Al-Fatihah", rowText(list, 0, R.id.surah_name));
        assertEquals(ReciterNames.mishariRashidArabic, ((TextView) activity.findViewById(R.id.reciter)).getText().toString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        search.setQuery("kahf", false);
        // Filtering may publish its results later, so the test polls up to 100 times, sleeping 10
        // ms and idling the looper, until one row remains; the assertion after the loop reports it
        // if that never happens.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Al-Kahf", rowText(list, 0, R.id.surah_name));
        // txtReference shows the surah number as text.
        assertEquals("18", rowText(list, 0, R.id.txtReference));
    }

    @Test
    public void shuffleAndRepeatToggle() {
        QuranAudioActivity activity = open();
        activity.findViewById(R.id.shuffle).performClick();
        assertTrue(QuranPrefs.isShuffle());
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.repeat).performClick();
        // Two clicks are needed so the last toast reads "Repeat off" and the stored flag ends
        // false.
        activity.findViewById(R.id.repeat).performClick();
        assertFalse(QuranPrefs.isRepeat());
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapStreamsTheSurahWithItsNotificationAndNextFollows() {
        QuranAudioActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        row(list, 0).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // With no reciter chosen, the intent carries the "afs" folder and the surah number as
        // strings.
        assertEquals("afs", started.getStringExtra("reciter"));
        assertEquals("1", started.getStringExtra("surahNumber"));

        Streamer.PlayerService service = Robolectric.buildService(Streamer.PlayerService.class, started).create().startCommand(0, 1).get();
        idle();
        assertTrue(Streamer.isPlaying());
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/afs/001.mp3"), shadowOf(player()).getDataSource());
        // The service must run in the foreground under id 2099, the same id notificationText
        // reads.
        assertEquals(2099, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Al-Fatihah", notificationText(R.id.status_bar_surah_name));

        // the notification's next button
        app.sendBroadcast(new Intent(Streamer.NEXT_ACTION));
        idle();
        // One NEXT_ACTION moves the stored last surah from "1" to "2" and updates the player, the
        // notification and the activity together.
        assertEquals("2", QuranPrefs.getLastSurahNumber());
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/afs/002.mp3"), shadowOf(player()).getDataSource());
        assertEquals("Al-Baqarah", notificationText(R.id.status_bar_surah_name));
        assertEquals("Al-Baqarah", ((TextView) activity.findViewById(R.id.sura_plaing_name)).getText().toString());

        app.sendBroadcast(new Intent(Streamer.PAUSE_ACTION));
        idle();
        assertFalse(Streamer.isPlaying());
        // Exiting has to remove the foreground notification, not just pause playback.
        app.sendBroadcast(new Intent(Streamer.EXIT_ACTION));
        idle();
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2099));
    }

    @Test
    public void aStreamThatFailsToPrepareStopsTheSpinnerAndFreesTheSeekBar() {
        // A preparation delay of -1 keeps the player preparing forever, so only the error listener
        // can end the wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, -1));
        QuranAudioActivity activity = open();
        row(activity.findViewById(R.id.reciterListView), 0).performClick();
        Robolectric.buildService(Streamer.PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        SeekBar seek = activity.findViewById(R.id.seekbar);
        // The seek bar stays disabled while the stream prepares.
        assertFalse(seek.isEnabled());

        // Firing the error listener by hand is the only way this test ends preparation; afterwards
        // the seek bar is enabled and the spinner has no animation.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertTrue(seek.isEnabled());
        assertNull(activity.findViewById(R.id.download_circle).getAnimation());
    }

    @Test
    public void theHomeCardsSurahStartsPlayingWhenTheScreenOpens() {
        // An "id" extra of 36 makes the screen start the service for surah 36 as it opens, with no
        // row click.
        Robolectric.buildActivity(QuranAudioActivity.class, new Intent(app, QuranAudioActivity.class).putExtra("id", 36)).setup();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("36", started.getStringExtra("surahNumber"));
    }

    @Test
    public void aDownloadedFileIsPlayedInsteadOfTheStream() throws Exception {
        // An empty file is enough: row 2 is surah 3, and the player must take this local path over
        // the server URL even though it holds no bytes.
        File local = new File(QuranDownloadManager.quranDirectory, "afs/003.mp3");
        local.getParentFile().mkdirs();
        local.createNewFile();
        QuranAudioActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        row(list, 2).performClick();
        Robolectric.buildService(Streamer.PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        assertEquals(DataSource.toDataSource(local.getAbsolutePath()), shadowOf(player()).getDataSource());
    }

    @Test
    public void downloadScreenListsARunningDownloadAndCancelsIt() {
        QuranAudioActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        row(list, 2).findViewById(R.id.download_layout).performClick();
        DownloadManager dm = QuranDownloadManager.getInstance(activity).getDownloadManager();
        DownloadManager.Request request = shadowOf(dm).getRequest(lastId(dm));
        // Marking the queued request running is what makes the download screen list it as active.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        activity.openDownloader();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView rows = downloads.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // Row 2 queued surah 3, which the download screen names Al-Imran.
        assertEquals("Al-Imran", ((TextView) row.findViewById(R.id.surah)).getText().toString());

        row.findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.no_active_downloads).getVisibility());
        assertNull(shadowOf(dm).getRequest(lastId(dm)));
        // Cancelling also drops the reciter's entry from the activity's map of active chapters.
        assertNull(QuranAudioActivity.getReciterMap().get("afs"));
    }

    @Test
    public void cancelAllEmptiesTheDownloadScreen() {
        QuranAudioActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        row(list, 0).findViewById(R.id.download_layout).performClick();
        row(list, 1).findViewById(R.id.download_layout).performClick();
        DownloadManager dm = QuranDownloadManager.getInstance(activity).getDownloadManager();
        // The two clicks queue two requests with consecutive ids, so this loop visits the last two
        // ids and marks both pending.
        for (long id = lastId(dm) - 1; id <= lastId(dm); id++) {
            shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_PENDING);
        }
        activity.openDownloader();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) downloads.findViewById(R.id.list)).getAdapter().getCount());
        downloads.findViewById(R.id.cancel_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.no_active_downloads).getVisibility());
        assertEquals("All downloads cancelled", ShadowToast.getTextOfLatestToast());
        // -1 means the DownloadManager query returned no rows, so every request was removed.
        assertEquals(-1, lastId(dm));
    }

    @Test
    public void theTenthActiveDownloadIsRefused() {
        QuranAudioActivity activity = open();
        // Registers ten chapters, 10 through 19, as active for "afs", so the click below is
        // refused: no request is queued and a dialog with a title appears.
        for (int i = 10; i < 20; i++) {
            QuranAudioActivity.addChapterToReciter("afs", String.valueOf(i));
        }
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        row(list, 0).findViewById(R.id.download_layout).performClick();
        assertEquals(-1, lastId(QuranDownloadManager.getInstance(activity).getDownloadManager()));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text));
    }

    @Test
    public void filteredRowsDownloadTheirOwnSurah() throws Exception {
        QuranAudioActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        // Filters through the adapter directly, then polls until the row count drops from 114.
        activity.getReciterAdapter().getFilter().filter("nas");
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 114; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("An-Nasr", rowText(list, 0, R.id.surah_name));
        row(list, 0).findViewById(R.id.download_layout).performClick();
        Cursor c = QuranDownloadManager.getInstance(activity).getDownloadManager().query(new DownloadManager.Query());
        assertTrue(c.moveToNext());
        // The queued URI must end in 110, the filtered row's own surah, and not 001, the surah at
        // position 0 of the full list.
        assertTrue(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)).endsWith("/afs/110.mp3"));
        // back from the downloads screen the whole list is shown again
        activity.openDownloader();
        // onResume is called by hand after the downloads screen opens, and must restore all 114
        // rows.
        activity.onResume();
        assertEquals(114, list.getAdapter().getItemCount());
    }

    @Test
    public void streamUrlUsesTheAskedReciterAndRandomPickCoversAllSurahs() {
        // Constructing QuranPrefs sets the static preferences that setUp cleared; the static
        // getters and setters need it first.
        new QuranPrefs(app);
        QuranPrefs.setReciterIndex(1);
        // Two URL shapes: a reciter folder gives folder/NNN.mp3 with the number padded to three
        // digits ("7" becomes 007), while "Bangla" goes through download.php with a path
        // parameter.
        assertEquals(server.baseUrl() + "/afs/007.mp3", QuranAudioUtils.buildAudioUrl(app, "afs", "7"));
        assertEquals(server.baseUrl() + "/download.php?path=Quran/Bangla/114.mp3", QuranAudioUtils.buildAudioUrl(app, "Bangla", "114"));
        // Indexed by surah number, so slot 0 is never used and 114 needs 115 slots; element 2 of
        // each pick is the number.
        boolean[] seen = new boolean[115];
        SuraNameLoader loader = new SuraNameLoader(app);
        // With 3000 picks from 114 surahs chosen evenly, missing one given surah has a chance of
        // about (113/114)^3000, roughly 3e-12, so an unseen first or last surah points to a range
        // error.
        for (int i = 0; i < 3000; i++) {
            seen[Integer.parseInt(loader.pickRandomSura()[2])] = true;
        }
        assertTrue(seen[1]);
        assertTrue(seen[114]);
        // surah 76 has its own Arabic name, not that of 114
        assertEquals("\u0627\u0644\u0625\u0646\u0633\u0627\u0646", loader.load().get(75).arabicName);
    }

    @Test
    public void theOlderDownloaderFetchesTheSurahAndMarksItsRowDownloaded() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // QuranPrefs must exist before Downloader and getReciterFolder read the current reciter.
        new QuranPrefs(main);
        ImageView status = new ImageView(main);
        // Runs inline because of the executor override in setUp, then the idle delivers its
        // results to the progress view and status icon.
        new Downloader(main, new DonutProgress(main), status, "2", "Al-Baqarah").execute();
        idle();
        assertTrue(new File(QuranDownloadManager.quranDirectory, QuranPrefs.getReciterFolder() + "/002.mp3").length() > 0);
        assertEquals("downloaded", status.getTag());
    }

    @Test
    public void savedPositionComesBackAfterLeavingTheScreen() {
        QuranAudioActivity activity = open();
        // Sets the shown position directly, so saveState stores "00:01:05" without any playback.
        Streamer.startTimeView.setText("00:01:05");
        Streamer.saveState();
        activity.finish();
        // Clears the static adapter so the second open builds its list again and does not reuse
        // the one from the finished activity.
        clear(QuranAudioActivity.class, "reciterAdapter");
        QuranAudioActivity again = open();
        assertEquals("00:01:05", ((TextView) again.findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void deletingTheSurahPlayingAfterNextStopsIt() throws Exception {
        // A local file for surah 2 gives its row a delete action; NEXT_ACTION then makes surah 2
        // the one playing.
        File second = new File(QuranDownloadManager.quranDirectory, "afs/002.mp3");
        second.getParentFile().mkdirs();
        second.createNewFile();
        QuranAudioActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.reciterListView);
        row(list, 0).performClick();
        Robolectric.buildService(Streamer.PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        app.sendBroadcast(new Intent(Streamer.NEXT_ACTION));
        idle();
        assertTrue(Streamer.isPlaying());
        row(list, 1).findViewById(R.id.download_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertFalse(second.exists());
        assertFalse(Streamer.isPlaying());
    }

    @Test
    public void deleteWithoutStoragePermissionAsksWithTheStorageRequestCode() throws Exception {
        File first = new File(QuranDownloadManager.quranDirectory, "afs/001.mp3");
        first.getParentFile().mkdirs();
        first.createNewFile();
        QuranAudioActivity activity = open();
        // Write permission is revoked after the screen opens, so the delete click must request it
        // with code 128 and leave the file in place.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(activity.findViewById(R.id.reciterListView), 0).findViewById(R.id.download_layout).performClick();
        assertEquals(128, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(first.exists());
    }

    /** Does what the system DownloadManager would: fetches the queued URL into its destination and reports it done. */
    static void complete(Context context) throws Exception {
        DownloadManager dm = QuranDownloadManager.getInstance(context).getDownloadManager();
        // Acts on the newest request only, so call it right after the click that queued the
        // download.
        long id = lastId(dm);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        File to = new File(shadowOf(request).getDestination().getPath());
        to.getParentFile().mkdirs();
        // Copies the bytes from the request's server URI into the destination the app chose, as
        // the system service would.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream(); OutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the id so the app's receiver can find the finished request and
        // mark its row.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Advances the looper clock by one second so work posted with a delay also runs; a plain
        // idle() runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the id in the last row of an unfiltered query, which the tests take as the newest
     * request, or -1 when the queue is empty.
     */
    static long lastId(DownloadManager dm) {
        Cursor c = dm.query(new DownloadManager.Query());
        long id = -1;
        while (c.moveToNext()) {
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        return id;
    }

    static QuranAudioActivity open() {
        QuranAudioActivity activity = Robolectric.buildActivity(QuranAudioActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and idling binds a holder for the position; without this
        // findViewHolderForAdapterPosition returns null for rows off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static MediaPlayer player() {
        try {
            // Reads the private static player field; the result is null when no player has been
            // created since setUp cleared it.
            Field f = Streamer.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (MediaPlayer) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String notificationText(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(2099);
        // Notification content is RemoteViews, so it is inflated into a throwaway FrameLayout to
        // read its text; a missing notification fails here with an exception.
        View view = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets each named static field to null; only reference-typed fields can be named, since a
     * primitive field cannot take null.
     */
    static void clear(Class<?> c, String... names) {
        try {
            for (String name : names) {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the same call deletes a
        // file, a whole tree depth-first, or nothing; delete results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
