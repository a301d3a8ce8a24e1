/*
 * Downloads one surah's audio for the current reciter on a background thread, writing it to a
 * ".mp3" file in the reciter's audio folder while the row's progress ring and an ongoing
 * notification show the percentage. onPreExecute shows the ring, builds the shared static
 * notification and starts DownloaderService, which puts that notification in the foreground and
 * listens for its cancel action. doInBackground streams the file and publishes each change of
 * whole percent. onPostExecute or onCancelled then removes the ".00t" marker, resets the row and
 * stops the service. Static fields hold the latest task, title and notification builder, so they
 * describe only the most recently started download.
 */
package quran.quran;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.dexv.dialog.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class Downloader extends AsyncTask<String, String, String> implements View.OnClickListener {

    /**
     * Keyed by reciter folder followed by the surah fileName, the same text as downloadKey; this
     * class only removes its own key, when it finishes or is reset.
     */
    public static Map<String, Boolean> activeDownloads = new HashMap<String, Boolean>();
    /**
     * Set at the start of doInBackground so the service's stop receiver can cancel the latest
     * task; it stays null until then.
     */
    public static Downloader currentInstance;
    public final static String ACTION_DOWNLOAD_STOP = Downloader.class.getName() + "_DOWNLOAD_STOP";
    public final static String ACTION_SERVICE_STOP = Downloader.class.getName() + "_SERVICE_STOP";
    /**
     * Static so that DownloaderService.onStartCommand builds the same notification that
     * onPreExecute posted.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;

    /**
     * Keeps the process in the foreground while a download runs. It must be started after
     * onPreExecute has filled notificationBuilder, because onStartCommand builds from it.
     */
    public static class DownloaderService extends Service {

        public static void stopWork() {
        }

        /**
         * Reacts to the notification's cancel button by cancelling currentInstance with
         * interruption and returning its row to the download state. If no task has reached
         * doInBackground, currentInstance is null, and the exception is caught and printed.
         */
        private static BroadcastReceiver stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals((ACTION_DOWNLOAD_STOP))) {
                        DownloaderService.stopWork();
                        Downloader.currentInstance.cancel(true);
                        Downloader.currentInstance.resetToDownloadState();
                        Log.i("DownloaderService", "Download cancelled!!");
                    }
                    if (intent.getAction().equals((ACTION_SERVICE_STOP))){
                        DownloaderService.stopWork();
                        Log.i("DownloaderService", "Service stopped!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public void onCreate() {
            super.onCreate();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Downloader.ACTION_DOWNLOAD_STOP);
            registerReceiver(stopReceiver, filter);
            Log.i("DownloaderService", "Service started!!");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                // Wrapped in try because unregisterReceiver throws when the receiver is not
                // registered.
                unregisterReceiver(stopReceiver);
            } catch (Exception e) {
            }
            Log.i("DownloaderService", "Service destroyed!!");
        }
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // A null intent comes from the system restarting the sticky service; in that case it
            // returns without calling startForeground.
            if (intent == null) return START_STICKY_COMPATIBILITY;
            // Uses the same id 3099 as the progress updates and as stopDownloadService's cancel,
            // so all three act on one notification.
            startForeground(3099, notificationBuilder.build());
            return START_STICKY_COMPATIBILITY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Static, so each new Downloader overwrites the title that the notification and the cancel
     * dialog show.
     */
    private static String notificationTitle;
    private MainActivity activity;
    private DonutProgress progressView;
    private ImageView statusImage;
    private String downloadKey;
    private long startTime;
    /**
     * Last percent shown on the ring, written on the UI thread.
     */
    private int progressPercent;
    /**
     * Path of the ".00t" marker file; null until doInBackground gets that far.
     */
    private java.lang.String tempFilePath;
    private Handler mainHandler;
    private String fileName;
    /**
     * Milliseconds since the last notification refresh, measured against startTime;
     * onProgressUpdate uses it to throttle notification updates.
     */
    private long lastUpdateElapsed;

    /**
     * Downloads surah fileName (or, when null, the last surah chosen) for the row that shows
     * progressView and statusImage; title heads the notification and the cancel dialog.
     */
    public Downloader(MainActivity activity, DonutProgress progressView, ImageView statusImage, String fileName, String title) {
        this.activity = activity;
        this.progressView = progressView;
        this.statusImage = statusImage;
        this.fileName = fileName;
        this.mainHandler = new Handler(Looper.getMainLooper());
        Downloader.notificationTitle = title;
    }

    private MainActivity getActivity() {
        return activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressView.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.GONE);
        statusImage.setTag("downloading");
        // Both throttle fields restart here, so the first notification refresh waits at least 500
        // ms.
        lastUpdateElapsed = 0;
        startTime = System.currentTimeMillis();
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cancel action broadcasts ACTION_DOWNLOAD_STOP, which DownloaderService's receiver
        // turns into cancel(true) on currentInstance.
        Intent cancelIntent = new Intent(ACTION_DOWNLOAD_STOP);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(activity, 0, cancelIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.drawable.notif_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        builder.setContentText((CharSequence) "0%");
        builder.setAutoCancel(false);
        builder.setColor(Color.GREEN);
        builder.setPriority(2);
        builder.setWhen(0L);
        builder.addAction(R.drawable.apollo_holo_dark_notifiation_bar_collapse, activity.getString(R.string.cancel), cancelPendingIntent);
        Downloader.notificationBuilder = builder;
        Intent appIntent = new Intent(activity, MainActivity.class);
        // Tapping the notification brings an existing MainActivity forward instead of stacking a
        // new one.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent appPendingIntent = PendingIntent.getActivity(activity, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Downloader.notificationBuilder.setContentIntent(appPendingIntent);
        Notification n = Downloader.notificationBuilder.build();
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        n.flags |= Notification.FLAG_NO_CLEAR;
        // Shows a determinate bar out of 100, starting at 0, in the first post.
        Downloader.notificationBuilder.setProgress(100, 0, false);
        Downloader.notificationManager.notify(3099, Downloader.notificationBuilder.build());
        try {
            Intent intent = new Intent(activity, DownloaderService.class);
            // Started last, after notificationBuilder exists, because the service's onStartCommand
            // builds its foreground notification from it.
            activity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        OutputStream output = null;
        InputStream input = null;
        try {
            String reciterFolder = QuranPrefs.getReciterFolder();
            Downloader.currentInstance = this;
            // A null fileName falls back to the last surah saved in QuranPrefs.
            if (this.fileName == null) {
                this.fileName = QuranPrefs.getLastSurahNumber();
            }
            this.downloadKey = reciterFolder + this.fileName;
            String rReciterName = ReciterNames.getReciterName(reciterFolder);
            // Names longer than 18 characters become their first 17 characters plus "...": a
            // 25-character name turns into 20 characters, while an 18-character name is kept
            // whole.
            String reciterNameLimited = (rReciterName.length()) > 18 ? rReciterName.substring(0, 17) + "..." : rReciterName;
            String nTitle = Downloader.notificationTitle + " | " + reciterNameLimited;
            notificationBuilder.setContentTitle(nTitle);
            URL url = new URL(QuranAudioUtils.buildAudioUrl(activity, reciterFolder, this.fileName));
            URLConnection conn = url.openConnection();
            // The connection is used only for getContentLength; the data itself is read from a
            // second stream opened by url.openStream.
            conn.connect();
            final int length = conn.getContentLength();
            input = new BufferedInputStream(url.openStream());
            File audioDir = new File(QuranAudioUtils.getAudioDirectory(activity) + reciterFolder);
            if (!audioDir.exists()) {
                // mkdir creates only the last folder level of the path.
                audioDir.mkdir();
            }
            this.tempFilePath = audioDir.getAbsolutePath() + "/" + QuranAudioUtils.padSurahNumber(this.fileName) + ".00t";
            // The empty ".00t" marker exists from here until onPostExecute or onCancelled deletes
            // it.
            new File(tempFilePath).createNewFile();
            String outputfile = audioDir.getAbsolutePath() + "/" + QuranAudioUtils.padSurahNumber(this.fileName) + ".mp3";
            // Bytes go straight to the final ".mp3" name, so a cancelled run leaves a partial
            // file, which onCancelled deletes.
            output = new FileOutputStream(outputfile);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            int lastPer = -1;
            while ((count = input.read(data)) != -1) {
                total += count;
                /* publishing the progress....*/

                final int per = (int) (total * 100 / length);
                // per is the whole percent of bytes read: 512,000 of 2,048,000 bytes gives 25. It
                // is published only when it changes, so there is at most one update per percent.
                if (lastPer != per) {
                    publishProgress("" + per);
                    lastPer = per;
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Output is flushed and closed before input, each in its own try, so a failure closing
            // one still lets the other close.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (Exception ignore) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Removes notification 3099 and stops DownloaderService; each step has its own try, so a
     * failure in one still runs the other.
     */
    public void stopDownloadService() {
        try {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(3099);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent(activity, DownloaderService.class);
            activity.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after doInBackground returns. It deletes the marker, marks the row
     * "downloaded" with its icon and drops downloadKey from activeDownloads.
     */
    @Override
    protected void onPostExecute(String data) {
        try {
            new File(tempFilePath).delete();
        } catch (Exception e) {
        }
        try {
            activeDownloads.remove(this.downloadKey);
            this.progressView.setVisibility(View.GONE);
            this.statusImage.setVisibility(View.VISIBLE);
            this.progressView.setProgress(0);
            this.statusImage.setTag("downloaded");
            this.statusImage.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.downloaded));
        } catch (Exception e) {
        }
        stopDownloadService();
    }

    /**
     * Swaps the four-character ".00t" suffix for ".mp3", so "dir/X.00t" becomes "dir/X.mp3", the
     * file doInBackground writes to.
     */
    private String partialMp3Path() {
        return tempFilePath.substring(0, tempFilePath.length() - 4) + ".mp3";
    }

    /**
     * Runs instead of onPostExecute after cancel(true) and removes both the marker and the partial
     * audio. If tempFilePath is still null, the exception is caught and only the service is
     * stopped.
     */
    @Override
    protected void onCancelled() {
        try {
            new File(tempFilePath).delete();
            new File(partialMp3Path()).delete();
        } catch (Exception e) {
        }
        stopDownloadService();
    }

    public DonutProgress getProgressView() {
        return progressView;
    }

    @Override
    protected void onProgressUpdate(final String... values) {
        // The ring updates on every call, but the notification only after more than 500 ms is seen
        // since startTime. The elapsed time is recorded on a call that does not refresh, so the
        // refresh comes on the next call. With calls at 0, 300, 600 and 700 ms, the 600 ms call
        // records 600 and the 700 ms call posts the refresh, which resets startTime and the
        // counter.
        final int per = Integer.parseInt(values[0]);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getProgressView().setProgress(per);
                progressPercent = per;
            }
        });
        if (lastUpdateElapsed > 500) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        notificationBuilder.setContentText((CharSequence) (values[0] + "%"));
                        notificationBuilder.setWhen(System.currentTimeMillis());
                        notificationBuilder.setProgress(100, per, false);
                        notificationManager.notify(3099, notificationBuilder.build());
                        startTime = System.currentTimeMillis();
                        lastUpdateElapsed = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            lastUpdateElapsed = (System.currentTimeMillis() - startTime);
        }
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    /**
     * Returns the row to its not-downloaded look: hides and zeroes the ring, shows the "download"
     * icon with tag "download" and drops downloadKey from activeDownloads.
     */
    public void resetToDownloadState() {
        activeDownloads.remove(downloadKey);
        progressView.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        progressView.setProgress(0);
        statusImage.setTag("download");
        statusImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.download));
    }

    /**
     * Asks before cancelling this download; the message embeds the trimmed notification title in
     * quotes, and an empty string is used when no title is set.
     */
    @Override
    public void onClick(View v) {
        final String title = getNotificationTitle() == null ? "" : getNotificationTitle().trim();
        final Activity a = Downloader.this.activity;
        final Activity owner = a;
        // Held in a final one-element array so the anonymous listeners below can refer to the
        // dialog.
        final SweetAlertDialog[] dialog = new SweetAlertDialog[1];
        String notifTitle = "'" + title + "'";
        String bodyText = a.getString(R.string.cancel_download_msg, notifTitle);
        SpannableStringBuilder ssb = new SpannableStringBuilder(bodyText);
        // Style 3 is bold italic. The span covers the title together with its quotes, located by
        // its first occurrence in the message.
        ssb.setSpan(new StyleSpan(3),
                bodyText.indexOf(notifTitle),
                bodyText.indexOf(notifTitle) + notifTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        dialog[0] = new SweetAlertDialog(a, 3);
        dialog[0].show();
        dialog[0].setContentText(ssb, true);
        dialog[0].setCancelable(true);
        dialog[0].setCanceledOnTouchOutside(true);
        dialog[0].setTitleText(a.getString(R.string.cancel_download));
        dialog[0].setCancelText(a.getString(R.string.no));
        dialog[0].setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog[0].dismiss();
            }
        });
        dialog[0].setConfirmText(a.getString(R.string.yes));
        dialog[0].setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                // The notification and service are stopped first, then the task is cancelled,
                // which leads onCancelled to delete the files. The same dialog then turns into a
                // short notice that mainHandler closes after 1200 ms.
                stopDownloadService();
                Downloader.this.cancel(true);
                Downloader.this.resetToDownloadState();
                sweetAlertDialog
                        .setTitleText(owner.getString(R.string.download_cancelled))
                        .setCancelText(null)
                        .setContentText(null)
                        .setConfirmText(owner.getString(R.string.dialog_ok))
                        .setConfirmClickListener((SweetAlertDialog.OnSweetClickListener) null)
                        .changeAlertType(2);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sweetAlertDialog.dismiss();
                    }
                }, 1200);
            }
        });
    }
}
