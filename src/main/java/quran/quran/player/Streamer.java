/*
 * Runs Quran audio playback for one screen and a background service through a single static
 * MediaPlayer. bindViews wires the screen's controls, and play, next and previous send intents to
 * PlayerService. Its onStartCommand builds the ongoing notification and calls playSurah, and the
 * notification buttons come back as broadcasts to actionReceiver, which drives the same player.
 * Player, view, notification and current-track state live in static fields shared by both classes,
 * while QuranPrefs holds the surah number, seek percentage and times that each path writes and
 * reads back. Progress is polled by a self-reposting Runnable while audio plays, and bindViews and
 * PlayerService.instance must both be set before playSurah runs, since it writes to the views and
 * the service without null checks.
 */
package quran.quran.player;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.InterstitialAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import quran.quran.QuranAudioActivity;
import quran.quran.QuranAudioUtils;
import quran.quran.QuranDownloadManager;
import quran.quran.QuranPrefs;
import quran.quran.ReciterNames;
import quran.quran.adapter.SurahAdapter;
import quran.quran.loader.SuraNameLoader;
import quran.quran.model.Surah;

public class Streamer {
    /**
     * The one player shared by the screen and the service; null means nothing is loaded, and
     * playSurah builds a new one only in that case, otherwise it toggles play and pause on the
     * existing one.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Runs progressUpdater; the pause, stop and end-of-list paths remove its pending callbacks so
     * the poll loop ends.
     */
    private static final Handler handler = new Handler();
    private static Random random = new Random();
    /**
     * Track length in milliseconds, set in onPrepared; seek-bar percentages are mapped onto it.
     */
    private static int duration;

    /**
     * These views are set by bindViews and stay null until then; stopPlayback null-checks them,
     * while most other code relies on them being bound.
     */
    private static SeekBar seekBar;
    private static View prevButton;
    private static View nextButton;
    private static ImageView playButton;
    private static ImageView downloadCircle;


    /**
     * Source last handed to the player, either a local file path or a streaming URL; playSurah
     * compares a new source with it to decide whether the current player can be kept.
     */
    private static String audioPath;

    public static TextView startTimeView;
    public static TextView endTimeView;
    public static TextView suraNameView;

    /**
     * Set by bindViews and cleared by PlayerService.onDestroy; the permission check, the download
     * lookup and the notification channel all read it.
     */
    private static BaseActivity activity;




    /**
     * Broadcast actions for the notification buttons, built from the class name; showNotification
     * sends them and PlayerService.onCreate registers actionReceiver for exactly these four.
     */
    public static final String PAUSE_ACTION = Streamer.class.getName()
            + "_SERVICE_PAUSE" + "qqqqqqq";

    public static final String NEXT_ACTION = Streamer.class.getName()
            + "_SERVICE_NEXT" + "qqqqqqq";
    public static final String PREV_ACTION = Streamer.class.getName()
            + "_SERVICE_PREV" + "qqqqqqq";
    public static final String EXIT_ACTION = Streamer.class.getName()
            + "_SERVICE_EXIT" + "qqqqqqq";

    /**
     * Tears the player down and puts the bound views back into the idle state: time 00:00
     * blinking, play icon, last surah name. Afterwards mediaPlayer is null, so the next playSurah
     * builds a fresh player and prepares the source again.
     */
    public static void stopPlayback(Context context) {
        // stop gets its own try because MediaPlayer throws IllegalStateException from stop in some
        // states; the reset and release below must still run.
        try {
            if (mediaPlayer != null) mediaPlayer.stop();
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;

            if (downloadCircle != null) {
                downloadCircle.clearAnimation();
                downloadCircle.setColorFilter(QuranAudioActivity.whiteColor, Mode.MULTIPLY);
            }
            if (seekBar != null) seekBar.setProgress(0);
            if (startTimeView != null) {
                startTimeView.setText("00:00");
                startTimeView.startAnimation(fadeAnimation);
            }
            if (playButton != null) playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play_quran));
            if (suraNameView != null) suraNameView.setText(QuranPrefs.getLastSurahName());
            // Ends the progress poll so no further update is scheduled for the released player.
            handler.removeCallbacks(progressUpdater);

        } catch (Exception e) {
        }
    }

    /**
     * Stops playback only when the given reciter and surah are the ones the service was last asked
     * to play; nothing happens while the service has no current track.
     */
    public static void stopIfCurrent(Context context, String reciterFolder, String surahNumber) {
        if (PlayerService.surahNumber == null || PlayerService.reciter == null) return;
        if (PlayerService.surahNumber.equals(surahNumber) && PlayerService.reciter.equals(reciterFolder)) {
            stopPlayback(context);
        }
    }

    public static final Animation rotateAnimation;
    private static final Animation fadeAnimation;

    static {
        // Pivot type 1 is relative to the view itself, so 0.5 and 0.5 put the pivot at its centre
        // and the loading circle spins one turn per second until clearAnimation.
        rotateAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);

        // Fades the time label from invisible to visible over 500 ms and back, endlessly, so it
        // blinks while playback is paused or stopped.
        fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(500);
        fadeAnimation.setStartOffset(20);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Stores the screen's views in the static fields, restores their state from QuranPrefs and
     * attaches the listeners. The stored surah number is 1-based, so surah 2 is list index 1, and
     * a non-numeric value throws out of this method.
     */
    private static void bindViews(View view, final QuranAudioActivity activity) {
        Streamer.activity = activity;
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setProgress(QuranPrefs.getLastSeek());
        playButton = (ImageView) view.findViewById(R.id.play);
        downloadCircle = (ImageView) view.findViewById(R.id.download_circle);

        nextButton = view.findViewById(R.id.next);
        prevButton = view.findViewById(R.id.prev);

        startTimeView = (TextView) view.findViewById(R.id.start_time);
        endTimeView = (TextView) view.findViewById(R.id.end_time);

        startTimeView.setText(QuranPrefs.getLastStartTimeNew());

        // Blinking marks the shown time as not advancing; when a player is still running from an
        // earlier binding the label stays steady.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            startTimeView.startAnimation(fadeAnimation);
        }
        endTimeView.setText(QuranPrefs.getLastEndTime());

        suraNameView = (TextView) view.findViewById(R.id.sura_plaing_name);

        String lastSurahNumber = QuranPrefs.getLastSurahNumber();
        String suraName = new SuraNameLoader(activity).load()
                .get(Integer.parseInt(lastSurahNumber) - 1).getEnglishName();
        QuranPrefs.setLastSurahName(suraName);
        suraNameView.setText(suraName);


        // Advances to the next surah, capped at 114. startPlayerService only queues the start, and
        // onStartCommand runs on the main thread after this handler returns, so the prefs written
        // below are already in place when playSurah and its prepared callback read them. Seek is
        // reset to 0 so the new surah starts from the beginning.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int new_SurahNumber = Integer.parseInt(QuranPrefs.getLastSurahNumber());

                    if (new_SurahNumber < 114) {
                        String surahNumber = String.valueOf(++new_SurahNumber);
                        String reciterFolder = QuranPrefs.getReciterFolder();
                        startPlayerService(activity, reciterFolder, surahNumber);
                        QuranPrefs.setLastSurahNumber(surahNumber);
                        QuranPrefs.setLastSeek(0);
                        QuranPrefs.setLastSurahName(SurahAdapter.surahs.get(Integer
                                .parseInt(surahNumber) - 1).getEnglishName());
                        selectSurah(surahNumber);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Mirror of the next button: goes back one surah, never below 1, with the same order
        // between starting the service and writing prefs.
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int new_SurahNumber = Integer.parseInt(QuranPrefs.getLastSurahNumber());
                    if (new_SurahNumber > 1) {
                        String surahNumber = String.valueOf(--new_SurahNumber);
                        String reciterFolder = QuranPrefs.getReciterFolder();
                        startPlayerService(activity, reciterFolder, surahNumber);

                        QuranPrefs.setLastSurahNumber(surahNumber);
                        QuranPrefs.setLastSeek(0);
                        QuranPrefs.setLastSurahName(SurahAdapter.surahs.get(Integer
                                .parseInt(surahNumber) - 1).getEnglishName());
                        selectSurah(surahNumber);

                    }
                } catch (Exception e) {
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Only drags by the user seek; progress set by updateProgress also fires this
            // listener, but with fromUser false, and is ignored.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    // Progress is a percentage and the integer division happens first: a 245,678
                    // ms track at 50 gives 2,456 × 50 = 122,800 ms, slightly under the exact half.
                    int newPos = (duration / 100) * seekBar.getProgress();
                    mediaPlayer.seekTo(newPos);

                    final String time = QuranAudioUtils.formatDuration(mediaPlayer.getCurrentPosition());
                    startTimeView.setText(time);
                    // While playing, the screen switches to a loading state and the bar stays
                    // locked until onSeekComplete restores the name, re-enables the bar and stops
                    // the spinner.
                    if (mediaPlayer.isPlaying()) {
                        suraNameView.setText(Streamer.activity.getString(R.string.loading));
                        Streamer.seekBar.setEnabled(false);
                        downloadCircle.setColorFilter(QuranAudioActivity.orangeColor, Mode.MULTIPLY);
                        downloadCircle.startAnimation(rotateAnimation);
                    }
                }
            }
        });
        QuranPrefs.getReciterFolder();
        // A spinning circle means a prepare or seek is in flight, so taps are ignored. Otherwise
        // the service is asked for the last surah; because playSurah keeps a player whose source
        // is unchanged, this acts as play or pause for the current surah.
        downloadCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (downloadCircle != null) {
                        if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                            return;
                        } else {
                            final String lastSurahNumber = QuranPrefs.getLastSurahNumber();
                            final String reciterFolder = QuranPrefs.getReciterFolder();
                            startPlayerService(activity, reciterFolder, lastSurahNumber);
                        }
                    } else {
                        final String lastSurahNumber = QuranPrefs.getLastSurahNumber();
                        final String reciterFolder = QuranPrefs.getReciterFolder();
                        startPlayerService(activity, reciterFolder, lastSurahNumber);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Shows the pause icon for a player that kept running while the screen was rebuilt.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pause));
        }

    }

    public static void bindPlayer(String reciterFolder, String lastSurahNumber, View view, QuranAudioActivity activity) {
        bindViews(view, activity);
    }


    /**
     * The extras reciter and surahNumber are the ones onStartCommand reads. Each call ends in
     * playSurah, so repeated calls for the same surah toggle play and pause rather than
     * restarting.
     */
    public static void startPlayerService(QuranAudioActivity activity, String reciterFolder, String surahNumber) {
        try {
            Intent service = new Intent(activity, PlayerService.class);
            service.putExtra("reciter", reciterFolder);
            service.putExtra("surahNumber", surahNumber);
            activity.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the list and scrolls to the surah's 0-based position; any failure, such as no
     * screen instance, is ignored so track changes go on regardless.
     */
    private static void selectSurah(String surahNumber) {
        try {
            QuranAudioActivity.getInstance().refreshAdapter();
            QuranAudioActivity.getInstance().scrollToReciter(Integer.parseInt(surahNumber) - 1);
        } catch (Exception e) {
        }
    }

    /**
     * Needs activity to be bound. On API 21 and later it returns true only when read access to
     * external storage is already granted; otherwise it requests it with code 127 and returns
     * false. Below API 21 it always returns true.
     */
    public static boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<String> neededPermissions = new ArrayList<>(1);
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (neededPermissions.isEmpty()) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, neededPermissions.toArray(new String[neededPermissions.size()]), 127);
                return false;
            }
        } else return true;
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Polls the player; updateProgress reposts this every 100 ms as long as audio is playing.
     */
    private static final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * A null player or unbound views make this throw; both catches end the call quietly, and that
     * also stops the poll loop.
     */
    private static void updateProgress() {
        try {

            long durationMillis = mediaPlayer.getDuration();
            long currentPositionMillis = mediaPlayer.getCurrentPosition();

            // Whole seconds are divided, so the bar moves in one-second steps: 65,400 ms of
            // 245,678 ms gives 65 / 245 × 100 = 26.53, shown as 26.
            double percentage = (double) (long) (int) (currentPositionMillis / 1000)
                    / (double) (long) (int) (durationMillis / 1000) * 100.0;

            try {
                int percentageInt = Double.valueOf(percentage).intValue();
                seekBar.setProgress(percentageInt);

                final String time = QuranAudioUtils.formatDuration(currentPositionMillis);
                startTimeView.setText(time);
                // Stored in milliseconds under the key bindViews shows on the next binding, so the
                // position survives the screen being recreated.
                QuranPrefs.setLastStartTimeNew(currentPositionMillis);

                // The loop continues only while playing; pause or completion ends it until
                // something calls updateProgress again.
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(progressUpdater, 100);
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Persists the bar percentage and the shown time; needs bound views.
     */
    public static void saveState() {
        QuranPrefs.setLastSeek(seekBar.getProgress());
        // The shown time is saved in milliseconds under the key that bindViews reads back.
        long seconds = 0;
        // Reads the mm:ss text as base-60 digits: "03:25" gives 3 × 60 + 25 = 205 s, stored as
        // 205,000 ms. An extra hours part works the same way, and non-numeric text throws
        // NumberFormatException after the seek is already saved.
        for (String part : startTimeView.getText().toString().split(":")) seconds = seconds * 60 + Long.parseLong(part);
        QuranPrefs.setLastStartTimeNew(seconds * 1000);

        // A paused or stopped player is released with the screen, while a playing one is kept so
        // the service carries on.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Started service that owns the ongoing notification with id 2099 and runs playSurah. Its
     * fields are static so the outer class's static methods and actionReceiver can reach the
     * current track and notification views without a binding.
     */
    public static class PlayerService extends Service {

        private static RemoteViews smallView;
        private NotificationCompat.Builder ib;
        private static RemoteViews expandedView;
        private static PendingIntent pendingIntent;
        private static NotificationManager notificationManager;
        private static Notification notification;

        /**
         * Reciter folder and surah number last requested, set by onStartCommand and playSurah;
         * stopIfCurrent compares against them.
         */
        public static String reciter;
        public static String surahNumber;
        /**
         * English name of the surah being played, set by playSurah and shown in the notification;
         * updateNotification needs it to be non-null.
         */
        private static String suraName;
        public static List<Surah> surahList;
        /**
         * Set in onStartCommand and cleared in onDestroy; the static playback and notification
         * code reaches resources, the surah list and the wake-lock context through it.
         */
        private static PlayerService instance;


        /**
         * Returns null instead of throwing if decoding fails, including Errors such as running out
         * of memory.
         */
        private static Bitmap iconBitmap(Context context) {
            Bitmap icon = null;
            try {
                final BitmapFactory.Options o2 = new BitmapFactory.Options();
                icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher, o2);
            } catch (Error | Exception e) {
            }
            return icon;
        }

        /**
         * Handles the four notification-button broadcasts. Each action is checked in turn inside
         * one try, so an exception is logged and leaves the rest of that broadcast undone.
         */
        private static BroadcastReceiver actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                try {
                    QuranAudioUtils.resolveContext(QuranPrefs.getLanguageCode(), context, null, false);

                    // Toggles the existing player directly, mirroring the pause/resume branch of
                    // playSurah, then refreshes the notification icon; isPaused is true only on
                    // the pause branch.
                    if (intent.getAction()
                            .equals(PAUSE_ACTION)) {
                        boolean isPaused = false;

                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause));
                            mediaPlayer.start();
                            startTimeView.clearAnimation();
                            updateProgress();
                        } else {
                            mediaPlayer.pause();
                            handler.removeCallbacks(progressUpdater);
                            startTimeView.startAnimation(fadeAnimation);
                            playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play_quran));
                            isPaused = true;
                        }

                        updateNotification(isPaused);
                    }

                    if (intent.getAction()
                            .equals(NEXT_ACTION)) {

                        // Same bound as the screen's next button, with loading shown in the
                        // notification first. The new number is written to prefs before playSurah,
                        // because the prepared callback and updateNotification look the surah up
                        // from prefs.
                        int new_SurahNumber = Integer.parseInt(QuranPrefs.getLastSurahNumber());
                        if (new_SurahNumber < 114) {
                            smallView.setTextViewText(R.id.status_bar_surah_name,
                                    instance.getString(R.string.loading));
                            expandedView.setTextViewText(R.id.status_bar_surah_name,
                                    "\u200E" + instance.getString(R.string.loading));
                            notificationManager
                                    .notify(2099, notification);

                            String surahNumber = String.valueOf(++new_SurahNumber);
                            String reciterFolder = QuranPrefs.getReciterFolder();
                            QuranPrefs.setLastSurahNumber(surahNumber);
                            playSurah(context, reciterFolder, surahNumber);
                            QuranPrefs.setLastSeek(0);
                            try {
                                QuranPrefs.setLastSurahName(instance.getSurahs().get(Integer.parseInt(surahNumber) - 1).getEnglishName());
                                selectSurah(surahNumber);
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (intent.getAction()
                            .equals(PREV_ACTION)) {

                        // Same as NEXT_ACTION in the other direction, never below surah 1.
                        int new_SurahNumber = Integer.parseInt(QuranPrefs.getLastSurahNumber());
                        if (new_SurahNumber > 1) {
                            smallView.setTextViewText(R.id.status_bar_surah_name,
                                    instance.getString(R.string.loading));
                            expandedView.setTextViewText(R.id.status_bar_surah_name,
                                    "\u200E" + instance.getString(R.string.loading));
                            notificationManager
                                    .notify(2099, notification);

                            String surahNumber = String.valueOf(--new_SurahNumber);
                            String reciterFolder = QuranPrefs.getReciterFolder();
                            QuranPrefs.setLastSurahNumber(surahNumber);
                            playSurah(context, reciterFolder, surahNumber);
                            QuranPrefs.setLastSeek(0);
                            try {
                                QuranPrefs.setLastSurahName(instance.getSurahs().get(Integer.parseInt(surahNumber) - 1).getEnglishName());
                                selectSurah(surahNumber);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Removes the notification and foreground state, then tears the player down.
                    if (intent.getAction()
                            .equals(EXIT_ACTION)) {
                        PlayerService.dismissNotification();
                        stopPlayback(context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Central entry for starting, switching and toggling playback. It records the track,
         * resolves a local file or a streaming URL, and decides whether the current player can be
         * reused. It then either builds and prepares a new player or flips play and pause on the
         * existing one. It needs instance set and the screen's views bound.
         */
        public static void playSurah(final Context context,
                                     final String reciterFolder,
                                     final String surahNumber) {
            PlayerService.reciter = reciterFolder;
            PlayerService.surahNumber = surahNumber;
            boolean isDownload = false;
            // Asks whether this surah is being downloaded for the reciter; the flag goes to
            // getLocalAudioPath, and any failure here leaves it false.
            try {
                Map<String, List<Integer>> activeDownloads = QuranDownloadManager.getInstance(activity).getActiveDownloads();
                if (activeDownloads.get(reciterFolder) != null) {
                    isDownload = activeDownloads.get(reciterFolder).contains(Integer.parseInt(surahNumber));
                }
            } catch (Exception e) {
            }

            String _audioPath = QuranAudioUtils.getLocalAudioPath(reciterFolder, surahNumber, isDownload);
            suraName = instance.getSurahs().get(Integer.parseInt(surahNumber) - 1).getEnglishName();
            QuranPrefs.setLastSurahName(suraName);
            Streamer.suraNameView.setText(suraName);
            // No local file means the surah is streamed from the URL built for this reciter and
            // surah.
            if (_audioPath == null) _audioPath = QuranAudioUtils.buildAudioUrl(context, reciterFolder, surahNumber);

            // A new source normally discards the current player. It is kept only when both sources
            // end with the same reciter/padded-number.mp3 suffix, so a local file and a URL of the
            // same surah don't restart playback; an identical source always keeps it.
            if (mediaPlayer != null && audioPath != null && !audioPath.equals(_audioPath)) {
                String endPath = reciterFolder + "/" + QuranAudioUtils.padSurahNumber(surahNumber) + ".mp3";
                if (!(audioPath.endsWith(endPath)) || !(_audioPath.endsWith(endPath))) {
                    stopPlayback(context);
                }
            }

            audioPath = _audioPath;

            // A fresh player: attach listeners, check the network or storage permission, then
            // prepare asynchronously. On an early return the field goes back to null so the next
            // call starts over.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();

                // Holds a partial wake lock while playing, so audio continues with the screen off.
                mediaPlayer.setWakeMode(instance, PowerManager.PARTIAL_WAKE_LOCK);

                // Returning true marks the error handled, so MediaPlayer doesn't go on to call the
                // completion listener; the player is torn down and the notification shows the play
                // icon.
                mediaPlayer.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopPlayback(context);
                        if (seekBar != null) seekBar.setEnabled(true);
                        try {
                            updateNotification(true);
                        } catch (Exception e) {}
                        return true;
                    }
                });

                if (_audioPath.contains("http://")) {
                    if (!QuranAudioUtils.isNetworkConnected(context)) {
                        // Without a connection the attempt ends here: the notification shows the
                        // no-internet title with a play icon and the screen shows its dialog, each
                        // step guarded since the screen or notification may not exist.
                        mediaPlayer = null;
                        try {
                            smallView.setTextViewText(R.id.status_bar_surah_name,
                                    instance.getString(R.string.internet_not_available_title));
                            expandedView.setTextViewText(R.id.status_bar_surah_name,
                                    "\u200E" + instance.getString(R.string.internet_not_available_title));
                            smallView.setImageViewResource(R.id.status_bar_play,
                                    R.drawable.apollo_holo_dark_play);
                            expandedView
                                    .setImageViewResource(R.id.status_bar_play,
                                            R.drawable.apollo_holo_dark_play);

                            notificationManager
                                    .notify(2099, notification);
                        } catch (Exception e) {
                        }
                        try {
                            QuranAudioActivity.getInstance().showNoInternetDialog();
                        } catch (Exception e) {
                        }
                        return;
                    } else {
                        //stream
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                } else {
                    try {
                        if (context != null) {
                            // A missing permission ends this attempt with mediaPlayer back at
                            // null.
                            if (!checkStoragePermission()) {
                                mediaPlayer = null;
                                return;
                            }
                        }

                    } catch (Exception e) {
                        mediaPlayer = null;
                        return;
                    }
                }
                mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                        // Buffered percentage, 0 to 100, drawn as the bar's secondary progress.
                        seekBar.setSecondaryProgress(i);
                    }
                });
                // Ends the loading state started by a user seek in the seek-bar listener.
                mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        try {
                            seekBar.setEnabled(true);


                            String suraName = PlayerService.instance
                                    .getSurahs().get(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1)
                                    .getEnglishName();

                            QuranPrefs.setLastSurahName(suraName);
                            Streamer.suraNameView.setText(suraName);
                            downloadCircle.setColorFilter(QuranAudioActivity.whiteColor, Mode.MULTIPLY);
                            downloadCircle.clearAnimation();

                        } catch (Exception e) {
                        }
                    }
                });

                final AtomicBoolean isCompleted = new AtomicBoolean(false);

                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            if (!isCompleted.get()) {
                                isCompleted.set(true);
                            } else {

                                playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play_quran));
                                seekBar.setProgress(0);
                            }
                        } catch (Exception e) {
                        }

                    }
                });

                playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause));

                // The bar stays locked and the time label steady until onPrepared.
                try {
                    seekBar.setEnabled(false);
                    startTimeView.clearAnimation();

                    // prepareAsync returns at once and onPrepared starts playback later; if
                    // setDataSource or anything up to the loading state throws, the catch below
                    // reports it and resets the controls.
                    mediaPlayer.setDataSource(_audioPath);
                    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            seekBar.setEnabled(true);


                            try {
                                mediaPlayer.seekTo(QuranPrefs.getLastSeek());
                            } catch (Exception e) {}

                            try {
                                playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause));
                                startTimeView.clearAnimation();
                            } catch (Exception e) {}
                            mediaPlayer.start();

                            String suraName = PlayerService.instance
                                    .getSurahs().get(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1)
                                    .getEnglishName();

                            QuranPrefs.setLastSurahName(suraName);
                            Streamer.suraNameView.setText(suraName);

                            try {
                                updateNotification(false);
                            } catch (Exception e) {}

                            downloadCircle.setColorFilter(QuranAudioActivity.whiteColor, Mode.MULTIPLY);
                            downloadCircle.clearAnimation();

                            duration = mediaPlayer.getDuration();
                            QuranPrefs.setLastEndTime(duration);

                            // The stored seek is a percentage: 40 on a 300,000 ms track gives
                            // 3,000 × 40 = 120,000 ms, and 0 starts from the beginning.
                            int lastSeek = QuranPrefs.getLastSeek();
                            if (lastSeek > 0) {
                                int newPos = (duration / 100) * lastSeek;
                                mediaPlayer.seekTo(newPos);
                            }

                            endTimeView.setText(QuranAudioUtils.formatDuration(duration));
                            // Starts the progress poll now that the player is running.
                            updateProgress();
                            InterstitialAdManager.onFrequentEvent();

                        }
                    });

                    mediaPlayer.prepareAsync();
                    // Decides what follows a finished track: repeat restarts it, shuffle picks a
                    // random surah, otherwise the next surah plays, and after surah 114 playback
                    // stops and the bar resets.
                    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                boolean isRepeat = QuranPrefs.isRepeat();
                                if (!isRepeat) {

                                    try {
                                        smallView.setTextViewText(R.id.status_bar_surah_name,
                                                instance.getString(R.string.loading));
                                        expandedView.setTextViewText(R.id.status_bar_surah_name,
                                                "\u200E" + instance.getString(R.string.loading));
                                        notificationManager
                                                .notify(2099, notification);
                                    } catch (Exception e) {}

                                    int new_SurahNumber = Integer.parseInt(QuranPrefs.getLastSurahNumber());
                                    if (QuranPrefs.isShuffle()) {
                                        // nextInt(114) gives 0 to 113, so the shuffled surah is 1
                                        // to 114 and may be the one just played.
                                        String surahNumber = String.valueOf(random.nextInt(114) + 1);
                                        String reciterFolder = QuranPrefs.getReciterFolder();
                                        // playSurah with a new source tears down this player and
                                        // prepares another; prefs are written right after it
                                        // returns, still before the new player's prepared callback
                                        // can run on this thread.
                                        playSurah(context, reciterFolder, surahNumber);
                                        QuranPrefs.setLastSurahNumber(surahNumber);
                                        QuranPrefs.setLastSeek(0);
                                        selectSurah(surahNumber);

                                        return;
                                    }
                                    if (new_SurahNumber < 114) {
                                        String surahNumber = String.valueOf(++new_SurahNumber);
                                        String reciterFolder = QuranPrefs.getReciterFolder();
                                        playSurah(context, reciterFolder, surahNumber);
                                        QuranPrefs.setLastSurahNumber(surahNumber);
                                        QuranPrefs.setLastSeek(0);
                                        selectSurah(surahNumber);
                                    } else {
                                        stopPlayback(context);
                                        QuranPrefs.setLastSeek(0);
                                        seekBar.setProgress(0);
                                        handler.removeCallbacks(progressUpdater);
                                        playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play_quran));
                                    }
                                    updateNotification(false);
                                } else {
                                    // Repeat replays the same source from the start on the
                                    // existing player.
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.start();

                                }

                            } catch (Exception e) {
                            }
                        }
                    });
                    // Loading state shown until onPrepared clears it.
                    suraNameView.setText(context.getString(R.string.loading));
                    downloadCircle.setColorFilter(QuranAudioActivity.orangeColor, Mode.MULTIPLY);
                    downloadCircle.startAnimation(rotateAnimation);
                } catch (Exception e) {
                    try {

                        // The failure message quotes the surah name and makes that part bold
                        // italic, found with indexOf; if the formatted string doesn't contain it,
                        // setSpan throws and no dialog is shown.
                        final String suraNameWrapped = "\'" + suraName + "\'";
                        final String error = context.getString(R.string.error_occured_msg, suraNameWrapped + ".");

                        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(error);
                        final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD_ITALIC);

                        strBuilder.setSpan(boldSpan, error.indexOf(suraNameWrapped),
                                error.indexOf(suraNameWrapped) + suraNameWrapped.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                        SweetAlertDialog alertDialog = new SweetAlertDialog(context, 1);
                        alertDialog.show();
                        alertDialog.setTitleText(context.getString(R.string.error_occured));
                        alertDialog.setContentText(strBuilder, true);
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);

                        playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play_quran));
                        handler.removeCallbacks(progressUpdater);

                        QuranPrefs.setLastSurahName(suraName);
                        Streamer.suraNameView.setText(suraName);
                        downloadCircle.setColorFilter(QuranAudioActivity.whiteColor, Mode.MULTIPLY);
                        downloadCircle.clearAnimation();
                        e.printStackTrace();
                    } catch (Exception e2) {}
                }
            } else {
                // Existing player: resume or pause in place, keeping the poll loop, time blink,
                // icon and notification in step with the new state.
                if (!mediaPlayer.isPlaying()) {
                    playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause));
                    mediaPlayer.start();
                    startTimeView.clearAnimation();
                    updateProgress();
                    updateNotification(false);
                } else {
                    mediaPlayer.pause();
                    handler.removeCallbacks(progressUpdater);
                    startTimeView.startAnimation(fadeAnimation);
                    playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play_quran));
                    updateNotification(true);
                }
            }
        }

        /**
         * Builds the notification's two RemoteViews, wires the button broadcasts and the tap back
         * to the screen, fills in the track text and posts it with id 2099, the id startForeground
         * and updateNotification also use. It must run before the playSurah paths that update
         * these views.
         */
        private void showNotification(String surahNumber) {
            notificationManager = (NotificationManager) instance
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            smallView = new RemoteViews(getPackageName(), R.layout.notif_small);
            int expandedLayout = QuranPrefs.isArabic()
                    ? R.layout.notif_expanded_ar : R.layout.notif_expanded;
            expandedView = new RemoteViews(getPackageName(), expandedLayout);
            Bitmap b = iconBitmap(this);

            expandedView.setImageViewBitmap(R.id.status_bar_album_art, b);
            smallView.setImageViewBitmap(R.id.status_bar_album_art, b);
            // Single-top with reorder-to-front brings the existing screen forward instead of
            // stacking a new one.
            Intent intent = new Intent(this, QuranAudioActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent prevIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(PREV_ACTION), 0);

            PendingIntent pauseIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(PAUSE_ACTION), 0);

            PendingIntent nextIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(NEXT_ACTION), 0);

            PendingIntent exitIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(EXIT_ACTION), 0);

            smallView.setOnClickPendingIntent(R.id.status_bar_play,
                    pauseIntent);
            expandedView.setOnClickPendingIntent(R.id.status_bar_play,
                    pauseIntent);

            smallView.setOnClickPendingIntent(R.id.status_bar_next, nextIntent);
            expandedView
                    .setOnClickPendingIntent(R.id.status_bar_next, nextIntent);
            smallView.setOnClickPendingIntent(R.id.status_bar_prev, prevIntent);
            expandedView
                    .setOnClickPendingIntent(R.id.status_bar_prev, prevIntent);

            smallView.setOnClickPendingIntent(R.id.status_bar_collapse,
                    exitIntent);
            expandedView.setOnClickPendingIntent(R.id.status_bar_collapse,
                    exitIntent);

            // The leading U+200E left-to-right mark keeps the expanded layout's text ordered left
            // to right.
            expandedView.setTextViewText(R.id.status_bar_app_name,
                    "\u200E" + getString(R.string.app_name));

            smallView.setImageViewResource(R.id.status_bar_play,
                    R.drawable.apollo_holo_dark_pause);
            expandedView
                    .setImageViewResource(R.id.status_bar_play,
                            R.drawable.apollo_holo_dark_pause);


            Surah surah = getSurahs().get(Integer.parseInt(surahNumber) - 1);
            // Keeps a name that playSurah already set; otherwise the list entry for this surah is
            // used.
            if (suraName == null) {
                suraName = surah.getEnglishName();
            }
            String displayedSuraName = suraName.trim();

            final String reciterName = ReciterNames.getReciterName(reciter);
            // Formatted with the prefs locale, so the digits follow that locale; width 2 doesn't
            // pad the three-digit 114.
            final String suraCount = String.format(QuranPrefs.getLocale(), "%2d", 114);


            String fullSuraName = surah.getFormattedNumber() + "/" + suraCount;
            expandedView.setTextViewText(R.id.status_bar_surah_number,
                    fullSuraName);
            smallView.setTextViewText(R.id.status_bar_reciter_name,
                    reciterName);

            expandedView.setTextViewText(R.id.status_bar_reciter_name,
                    "\u200E" + reciterName);
            smallView.setTextViewText(R.id.status_bar_surah_name,
                    displayedSuraName);
            expandedView.setTextViewText(R.id.status_bar_surah_name,
                    "\u200E" + displayedSuraName);

            // The package name doubles as the notification channel id below, and it reads
            // activity, so the screen must be bound.
            final String packageName = activity.getPackageName();

            ib = new NotificationCompat.Builder(instance, packageName);
            ib.setSmallIcon(R.drawable.notif_icon);
            ib.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
            ib.setContentTitle(getString(R.string.app_name));
            ib.setCustomContentView(smallView);
            ib.setCustomBigContentView(expandedView);
            ib.setAutoCancel(false);
            ib.setColor(Color.GREEN);
            ib.setPriority(2);
            ib.setWhen(0L);
            notification = ib.build();
            // Ongoing and no-clear keep the notification from being swiped away; the exit button
            // removes it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.contentIntent = pendingIntent;
            // From Android 8 a channel must exist before notify; creating an existing channel id
            // again only updates it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(packageName, activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(2099, notification);
        }

        /**
         * Rewrites the text and play/pause icon on the shared views and reposts notification 2099;
         * paused true shows the play icon. It needs showNotification to have run and suraName set,
         * otherwise it throws, which is why most callers wrap it in a try.
         */
        private static void updateNotification(boolean paused) {
            String displayedSuraName = suraName.trim();
            String reciterName = ReciterNames.getReciterName(reciter);
            // The number comes from prefs, so callers must store the new surah number before
            // calling.
            Surah surah = instance.getSurahs().get(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1);

            final String suraCount = String.format(QuranPrefs.getLocale(), "%2d", 114);
            String fullSuraName = surah.getFormattedNumber() + "/" + suraCount;
            expandedView.setTextViewText(R.id.status_bar_surah_number, fullSuraName);
            smallView.setTextViewText(R.id.status_bar_reciter_name, reciterName);
            expandedView.setTextViewText(R.id.status_bar_reciter_name, "\u200E" + reciterName);
            smallView.setTextViewText(R.id.status_bar_surah_name, displayedSuraName);
            expandedView.setTextViewText(R.id.status_bar_surah_name, "\u200E" + displayedSuraName);

            int iconResId = paused ? R.drawable.apollo_holo_dark_play :
                    R.drawable.apollo_holo_dark_pause;
            smallView.setImageViewResource(R.id.status_bar_play, iconResId);
            expandedView.setImageViewResource(R.id.status_bar_play, iconResId);
            notificationManager.notify(2099, notification);
        }

        /**
         * Loads the names on first use when the seed from the adapter in onCreate was null.
         */
        private List<Surah> getSurahs() {
            if (surahList == null) {
                surahList = new SuraNameLoader(instance).load();
            }
            return surahList;
        }


        /**
         * Drops foreground state, removing the notification, then cancels id 2099 through the
         * screen's context; failures such as no bound screen are ignored.
         */
        public static void dismissNotification() {
            try {
                if (instance != null) {
                    instance.stopForeground(true);
                }
                ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2099);
            } catch (Exception e) {
            }
        }

        /**
         * Started only, never bound.
         */
        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        /**
         * Registers actionReceiver for the four button actions each time the service is created;
         * onDestroy unregisters it.
         */
        @Override
        public void onCreate() {
            super.onCreate();
            surahList = SurahAdapter.allSurahs;
            IntentFilter filter = new IntentFilter();
            filter.addAction(PAUSE_ACTION);
            filter.addAction(NEXT_ACTION);
            filter.addAction(PREV_ACTION);
            filter.addAction(EXIT_ACTION);
            registerReceiver(actionReceiver, filter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                unregisterReceiver(actionReceiver);
            } catch (Exception e) {
            }
            // Clears the shared references so the static code stops reaching a destroyed service
            // or screen.
            activity = null;
            instance = null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            try {
                // instance is set first because showNotification and playSurah use it. The
                // QuranPrefs instance is discarded, so only its constructor's effect matters, and
                // that runs before the prefs reads below.
                instance = PlayerService.this;
                new QuranPrefs(instance.getApplicationContext());
                // A null intent comes from the system restarting the sticky service; it stays
                // alive with nothing rebuilt.
                if (intent == null) return START_STICKY;
                reciter = intent.getStringExtra("reciter");
                surahNumber = intent.getStringExtra("surahNumber");
                // Notification first, because playSurah may write into its views and repost it;
                // startForeground afterwards promotes the service with that same notification.
                showNotification(surahNumber);
                playSurah(instance, reciter, surahNumber);
                startForeground(2099, notification);
            } catch (Exception e) {}
            return START_STICKY;
        }
    }
}
