/*
 * Queues surah MP3 downloads with the system DownloadManager and reads its download table back to
 * report progress and active jobs to the screens. startDownload turns the saved reciter folder and
 * a surah number into a remote URL, a notification title and a local file under quranDirectory.
 * getActiveDownloads and updateProgress split each running or pending row's URI back into a
 * reciter and a surah number through QuranAudioUtils.splitAudioPath. The static cancelling flag is
 * shared with DownloadManagerReceiver: cancelAll raises it while removing jobs, and the receiver
 * ignores broadcasts until it drops.
 */
package quran.quran;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dexv.dialog.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.melsarix.toolkit.muslim.daily.truth.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quran.quran.loader.SuraNameLoader;
import quran.quran.model.Surah;

/**
 * Handles downloading MP3 files of reciters
 */
public class QuranDownloadManager {

    /**
     * Root folder for all downloaded audio; each reciter gets a subfolder named by its folder
     * name, for example Muslim_Daily_Quran/afs/.
     */
    public static final File quranDirectory = new File(Environment.getExternalStorageDirectory()+"/Muslim_Daily_Quran/");
    /**
     * The constructor also writes this field, so building a manager directly replaces the one
     * getInstance returns.
     */
    private static QuranDownloadManager instance;
    private List<Surah> surahs;

    private Context context;
    /**
     * Static so every manager shares one system service handle; only the first constructor call
     * fetches it.
     */
    private static DownloadManager downloadManager;
    /**
     * True from cancelAll's onPreExecute until its onPostExecute, and while true
     * DownloadManagerReceiver drops every broadcast; removeDownload also clears it.
     */
    private static boolean cancelling;

    public QuranDownloadManager(Context context){
        this.context = context;

        // create Quran directory
        if(!quranDirectory.exists())
            quranDirectory.mkdir();

        if(downloadManager == null){
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // Surah names are loaded once per manager, and startDownload indexes this list by surah
        // number minus one.
        surahs = new SuraNameLoader(context).load();
        instance = this;
    }

    public static QuranDownloadManager getInstance(Context context){
        if(instance == null){
            instance = new QuranDownloadManager(context);
        }
        return instance;
    }

    /**
     * Begin a download request
     * @return id
     */
    synchronized public long startDownload(View view, String surahNumber){
        try {
            String reciterFolder = QuranPrefs.getReciterFolder();
            String reciter = ReciterNames.getReciterName(reciterFolder);
            // Surah numbers are 1-based strings, so "20" reads index 19. A non-numeric string, or
            // one past the end of the list, throws, and the catch below then makes the method
            // return 0 without queuing anything.
            String surahName = surahs.get(Integer.parseInt(surahNumber)-1).getEnglishName();
            String surahDisplayName = surahName+" | "+reciter;

            // The remote URL comes from QuranAudioUtils, and the same URI is what
            // getActiveDownloads and updateProgress later split back into a reciter and a surah.
            String url = QuranAudioUtils.buildAudioUrl(context, reciterFolder, surahNumber);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            // setup download request
            request.setTitle(surahDisplayName);
            request.setDescription(context.getString(R.string.downloader));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            // set local destination <external storage>/Muslim_Daily_Quran/<reciter folder>/<surah number>.mp3
            String folderPath = quranDirectory.getPath()+"/"+reciterFolder;
            // The local file is named by the padded surah number, so a reciter folder holds one
            // file per surah, and a repeated download targets the same path.
            String audioFileName = QuranAudioUtils.padSurahNumber(surahNumber)+".mp3";
            Uri destination = Uri.parse("file://"+folderPath+"/"+audioFileName);
            request.setDestinationUri(destination);

            // enqueue download request
            long downloadId = downloadManager.enqueue(request);
            return downloadId;
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Groups every running or pending download into a map from reciter key to the surah numbers it
     * is fetching. For example, a running row for reciter afs, surah 1, and a pending one for afs,
     * surah 2, give {afs=[1, 2]}. An exception ends the scan and returns whatever was grouped so
     * far, and a surah queued twice appears twice.
     */
    public Map<String, List<Integer>> getActiveDownloads(){
        Map<String, List<Integer>> map = new HashMap<>();
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            c = downloadManager.query(query);
            while(c.moveToNext()){
                String uriString = "";

                // get download status
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only running and pending rows go on; successful, failed and paused rows are
                // skipped by continue.
                switch(status){
                    case DownloadManager.STATUS_RUNNING:
                    case DownloadManager.STATUS_PENDING:
                        uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                        break;
                    default:
                        continue;
                }
                String[] url = QuranAudioUtils.splitAudioPath(uriString);
                String reciter = url[0];
                String surahNumber = url[1];

                // Creates the reciter's list the first time that reciter is seen, so the add below
                // always has a list to append to.
                List<Integer> list = map.get(reciter);
                if(list == null) {
                    map.put(reciter, new ArrayList<>());
                }
                map.get(reciter).add(Integer.parseInt(surahNumber));
            }
        } catch (Exception ignored){
        } finally {
            if(c != null) c.close();
        }
        return map;
    }

    /**
     * Clears the cancelling flag before removing, so the receiver does not drop a broadcast that
     * follows this removal.
     */
    public void removeDownload(long downloadId){
        cancelling = false;
        downloadManager.remove(downloadId);
    }

    /**
     * Counts running and pending downloads in the DownloadManager table and writes the two totals
     * to the views only after the scan ends. downloadingReciters maps a reciter folder to maps
     * from surah number to a two-item list: the DonutProgress at index 0 and a loading view at
     * index 1. An exception, including a row whose total size is 0, ends the scan through the
     * catch and leaves both count views unchanged.
     */
    public void updateProgress(Map<String, List<Map<Integer, List<Object>>>> downloadingReciters, TextView pendingCount,  TextView runningCount){
        Cursor c = null;
        try {

            DownloadManager.Query query = new DownloadManager.Query();
            c = getDownloadManager().query(query);

            int running = 0;
            int pending = 0;

            while(c.moveToNext()){
                String uriString = ""; // Ex: file:///<external storage>/Muslim_Daily_Quran/mishaari_w_ibrahim_walk_si/020.mp3

                // get download status
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch(status){

                    case DownloadManager.STATUS_RUNNING:
                        running++;
                        break;

                    case DownloadManager.STATUS_PENDING:
                        pending++;
                        break;
                    // Any other status skips the row entirely, so it neither counts nor updates
                    // progress.
                    default:continue;
                }

                uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                String[] url = QuranAudioUtils.splitAudioPath(uriString);
                String reciter = url[0];
                String surahNumber = url[1];

                if(downloadingReciters.containsKey(reciter)){
                    List<Map<Integer, List<Object>>> surahMaps = downloadingReciters.get(reciter);
                    int surahInt = Integer.parseInt(surahNumber);
                    for(Map<Integer, List<Object>> map: surahMaps){
                        if(map.containsKey(surahInt)){
                            List<Object> list = map.get(surahInt);
                            int totalSize = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            int bytesSoFar = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            // A negative total means the size is not yet known, so this entry is
                            // skipped; this continue moves on to the next surah map, not the next
                            // row.
                            long total = c.getInt(totalSize);
                            if(total < 0) continue;
                            long soFar = c.getInt(bytesSoFar);
                            // Example: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25
                            // percent.
                            int percent = (int)(soFar * 100 / total);
                            if(percent < 0) continue;
                            DonutProgress progress = (DonutProgress) list.get(0);
                            progress.setProgress(percent);

                            View pbLoading = (View) list.get(1);
                            // The loading view is hidden only once some bytes have arrived, so it
                            // keeps showing while progress reads 0.
                            if(percent > 0){
                                pbLoading.setVisibility(View.GONE);
                                pbLoading.clearAnimation();
                            }
                        }
                    }
                }
            }
            runningCount.setText(String.valueOf(running));
            pendingCount.setText(String.valueOf(pending));

        } catch (Exception ignored){
        } finally {
            if(c != null) c.close();
        }
    }



    /**
     * Removes every failed, pending and running download off the main thread, behind a wait dialog
     * that cannot be dismissed. The cancelling flag is raised before the query and dropped
     * afterwards, so any broadcast that arrives in that window is ignored by the receiver. After
     * that, the activity list is refreshed and a toast confirms the result.
     */
    public void cancelAll(final DownloadActivity activity){

        new AsyncTask<Void, Integer, String>(){
            SweetAlertDialog progressDialog;

            @Override
            protected String doInBackground(Void... voids) {
                Cursor c = null;
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    // The status constants are bit flags, so OR-ing them matches any of the three
                    // states in one query.
                    query.setFilterByStatus(DownloadManager.STATUS_FAILED
                            | DownloadManager.STATUS_PENDING
                            | DownloadManager.STATUS_RUNNING);
                    c = downloadManager.query(query);
                    List<Long> list = new ArrayList<>(114);
                    while(c.moveToNext()){
                        long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                        list.add(downloadId);
                    }

                    // cancel downloads
                    if(!list.isEmpty()) {
                        long[] ids = new long[list.size()];
                        for(int i=0; i<list.size(); i++){
                            ids[i] = list.get(i);
                        }
                        downloadManager.remove(ids);
                    }
                } catch (Exception e){
                } finally {
                    if(c != null) c.close();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // doInBackground swallows its own exceptions, so this step also runs after a
                // failed scan, clearing the flag and dismissing the dialog.
                cancelling = false;
                activity.refreshList();
                if(progressDialog != null)
                    progressDialog.dismiss();
                Toast toast = Toast.makeText(activity, activity.getString(R.string.all_download_cancelled), Toast.LENGTH_SHORT);
                // A text toast has a default view with the standard message id only on older
                // systems; newer ones (and Robolectric) give none, so the padding is skipped there.
                if (toast.getView() != null)
                    toast.getView().findViewById(android.R.id.message).setPadding(0, 20, 0, 20);
                toast.show();
            }

            @Override
            protected void onPreExecute() {
                // Raised before the dialog and the background work, so no broadcast is handled
                // while ids are being removed.
                cancelling = true;
                super.onPreExecute();
                // type 5: progress dialog
                progressDialog = new SweetAlertDialog(activity, 5);
                progressDialog.setTitleText(activity.getString(R.string.wait));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }.execute();
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Responsible for handling download complete event
     */
    public static class DownloadManagerReceiver extends BroadcastReceiver {
        /**
         * The whole method is synchronized on the receiver. While cancelling is true, every action
         * is ignored, notification clicks included.
         */
        @Override
        synchronized public void onReceive(Context context, Intent intent) {
            if(cancelling) return;
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())){
                Intent i = new Intent(context, QuranAudioActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's Context, and
                // REORDER_TO_FRONT brings an existing QuranAudioActivity forward instead of
                // stacking another.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(i);
            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                downloadinTerminate(context, intent);
            }
        }

        /**
         * If QuranAudioActivity is alive, a Handler on the calling thread's looper waits half a
         * second and then runs addChapterToReciter(null, null), followed by refreshAdapter on the
         * activity's UI thread, swallowing any error. The broadcast carrying the download id is
         * sent whether or not that activity is alive.
         */
        private void downloadinTerminate(Context context, Intent intent) {
            long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            try {
                if(QuranAudioActivity.getInstance() != null) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                QuranAudioActivity.addChapterToReciter(null, null);
                                QuranAudioActivity.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            QuranAudioActivity.getInstance().refreshAdapter();
                                        } catch (Exception e){}
                                    }
                                });
                            } catch (Exception e2){}
                        }
                    }, 500);

                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // Notify the DownloadActivity class to refresh the progress bar of
            // each downloading Surah
            Intent in = new Intent();
            in.setAction(DownloadActivity.ACTION_CANCEL_DOWNLOAD);
            in.putExtra("id", downloadId);
            in.putExtra("FROM_ACTO", "1");
            context.sendBroadcast(in);
        }

    }


}
