/*
 * Lists the system DownloadManager's running and queued surah audio downloads and keeps their
 * progress rings moving while the screen is in front. loadItems turns each matching
 * DownloadManager row into a DownloadItem. Every list rebuild inflates fresh rows through bindRow,
 * which registers each row's progress ring and pending marker in the static progressViewsByFolder
 * map. While the screen is resumed, refreshTask hands that map to
 * QuranDownloadManager.updateProgress every 500 ms. A row's cancel button broadcasts
 * ACTION_CANCEL_DOWNLOAD; downloadReceiver, registered only between onResume and onPause, then
 * removes the download and rebuilds the list.
 */
package quran.quran;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;

import quran.quran.loader.SuraNameLoader;
import quran.quran.model.Surah;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends BaseActivity {

    /**
     * One animation object is shared by every pending row, so all pending markers blink in step.
     * It fades from invisible to opaque over 500 ms after a 20 ms offset, then reverses, repeating
     * forever.
     */
    private final static Animation pendingAnimation = new AlphaAnimation(0, 1);

    static {
        pendingAnimation.setDuration(500);
        pendingAnimation.setStartOffset(20);
        pendingAnimation.setRepeatMode(Animation.REVERSE);
        pendingAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Created with the looper of the thread that builds the activity, which is the main thread, so
     * refreshTask runs where it may touch views.
     */
    private final Handler refreshHandler = new Handler();
    /**
     * Re-posts itself 500 ms after each run, so progress refreshes about twice a second from the
     * post in onResume until onPause removes the callback.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateProgressViews();
            refreshHandler.postDelayed(refreshTask, 500);
        }
    };
    /**
     * Colors applied only to rows whose download is running; pending rows are inflated fresh and
     * keep the layout's own look.
     */
    int activeColor = Color.parseColor("#49ba6f");
    int textColor = Color.parseColor("#ffffff");
    /**
     * Sent by each row's cancel confirmation and matched by the filter downloadReceiver is
     * registered with in onResume.
     */
    public static final String ACTION_CANCEL_DOWNLOAD = DownloadActivity.class.getName() + "action_cancel_download";
    // Reciter folder -> list of (surah number -> [progress bar, pending view])
    public static volatile Map<String, List<Map<Integer, List<Object>>>> progressViewsByFolder = new HashMap<String, List<Map<Integer, List<Object>>>>();
    /**
     * Handles a cancel request for the download whose id is in the "id" extra. Without the
     * "FROM_ACTO" extra, this receiver removes the download itself and asks QuranAudioActivity, if
     * one exists, to refresh. With that extra, only the list is rebuilt. A missing id reads as -1
     * and leaves the list untouched.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CANCEL_DOWNLOAD)) {
                long itemId = intent.getLongExtra("id", -1);
                if (intent.getStringExtra("FROM_ACTO") == null) {
                    QuranDownloadManager.getInstance(context).removeDownload(itemId);
                    if (QuranAudioActivity.getInstance() != null) {
                        QuranAudioActivity.getInstance().addChapterToReciter(null, null);
                    }
                }
                if (itemId != -1) {
                    final DownloadItem[] loadItems = loadItems();
                    if (loadItems.length == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        downloadList.setVisibility(View.GONE);
                        cancelAllButton.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        downloadList.setVisibility(View.VISIBLE);
                        cancelAllButton.setVisibility(View.VISIBLE);
                    }
                    // Same rebuild as refreshList. A fresh row is inflated on every getView call
                    // and convertView is ignored, so each bind registers new views, and bindRow
                    // must drop the entry an earlier row left for the same surah.
                    downloadList.setAdapter(new ArrayAdapter<DownloadItem>(DownloadActivity.this, R.layout.download_row, R.id.reciter, loadItems) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = LayoutInflater.from(DownloadActivity.this).inflate(R.layout.download_row, parent, false);
                            bindRow(getItem(position), view);
                            return view;
                        }
                    });
                }
            }
        }
    };
    /**
     * Toolbar counters passed to updateProgress together with the view map.
     */
    private TextView toolbarActive;

    private TextView toolbarPending;
    private ListView downloadList;
    /**
     * Surah list loaded in onCreate; the entry at index surahNumber - 1 gives loadItems the name
     * shown on a row.
     */
    private List<Surah> reciters;
    private View emptyView;
    private View cancelAllButton;

    /**
     * Snapshot of one DownloadManager entry for a row. The Parcel constructor reads the fields in
     * exactly the order writeToParcel writes them: id, surah number, surah name, reciter folder,
     * reciter name, progress, pending. Changing one side without the other misreads every later
     * field.
     */
    public static class DownloadItem implements Parcelable {

        private final long downloadId;
        private final int surahNumber;
        private final String surahName;
        private final String reciterFolder;
        private final String reciterName;
        /**
         * 1 for a queued download and 0 for a running one, as set by loadItems.
         */
        private final int pending;
        /**
         * Stays 0 unless restored from a Parcel; bindRow starts the ring at this value.
         */
        private int progressPercent = 0;

        public DownloadItem(long downloadId, int surahNumber, String surahName, String reciterFolder, String reciterName, int pending) {
            this.downloadId = downloadId;
            this.surahNumber = surahNumber;
            this.surahName = surahName;
            this.reciterFolder = reciterFolder;
            this.reciterName = reciterName;
            this.pending = pending;
        }

        private DownloadItem(Parcel in) {
            this.downloadId = in.readLong();
            this.surahNumber = in.readInt();
            this.surahName = in.readString();
            this.reciterFolder = in.readString();
            this.reciterName = in.readString();
            this.progressPercent = in.readInt();
            this.pending = in.readInt();
        }

        public String getReciterName() {
            return reciterName;
        }

        public long getDownloadId() {
            return downloadId;
        }

        public String getSurahName() {
            return surahName;
        }

        public String getReciterFolder() {
            return reciterFolder;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getSurahNumber() {
            return surahNumber;
        }

        /**
         * Only the exact value 1 counts as pending; any other number is treated as running.
         */
        public boolean isPending() {
            return this.pending == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(downloadId);
            dest.writeInt(surahNumber);
            dest.writeString(surahName);
            dest.writeString(reciterFolder);
            dest.writeString(reciterName);
            dest.writeInt(progressPercent);
            dest.writeInt(pending);
        }

        @Override
        public String toString() {
            // A surah name "X" with progress 0 gives "X 0 %".
            return surahName + " " + progressPercent + " %";
        }

        public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
            @Override
            public DownloadItem createFromParcel(Parcel in) {
                return new DownloadItem(in);
            }

            @Override
            public DownloadItem[] newArray(int size) {
                return new DownloadItem[size];
            }
        };
    }

    /**
     * Fills one inflated row from item, wires its cancel button and records its views for progress
     * updates. Pending rows show the blinking marker. Running rows hide it, stop its animation and
     * take the active colors.
     */
    private void bindRow(final DownloadItem item, View view) {
        DonutProgress progressBar = (DonutProgress) view.findViewById(R.id.progressBar);
        progressBar.setProgress(item.progressPercent);
        ((TextView)view.findViewById(R.id.reciter)).setText(item.getReciterName());
        ((TextView)view.findViewById(R.id.surah)).setText(item.getSurahName());
        final View pending = view.findViewById(R.id.pending);
        if (item.isPending()) {
            pending.setVisibility(View.VISIBLE);
            pending.startAnimation(pendingAnimation);
        } else {
            progressBar.setInnerBackgroundColor(activeColor);
            progressBar.setTextColor(textColor);
            progressBar.setFinishedStrokeColor(textColor);
            pending.setVisibility(View.GONE);
            pending.clearAnimation();
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog dialog = new SweetAlertDialog(DownloadActivity.this, 3);
                dialog.setTitleText(getString(R.string.cancel_download));
                dialog.setContentText(getString(R.string.cancel_download_msg, item.getSurahName()));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelText(getString(R.string.no));
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmText(getString(R.string.yes));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                        // The confirm path does not touch the download directly. It broadcasts
                        // this item's id without the "FROM_ACTO" extra, so downloadReceiver
                        // performs the removal, and only while this screen is resumed.
                        Intent intent = new Intent();
                        intent.setAction(ACTION_CANCEL_DOWNLOAD);
                        intent.putExtra("id", item.getDownloadId());
                        sendBroadcast(intent);
                    }
                });
                dialog.show();
            }
        });


        // Registers this row's views so that QuranDownloadManager.updateProgress can find them by
        // reciter folder and surah number. A bind replaces any earlier entry for the same surah,
        // the whole map is emptied in onCreate, and this screen's rows are dropped in onDestroy.
        List<Map<Integer, List<Object>>> reciterDownloads = DownloadActivity.progressViewsByFolder.get(item.getReciterFolder());
        if (reciterDownloads == null) {
            reciterDownloads = new ArrayList<>();
            DownloadActivity.progressViewsByFolder.put(item.getReciterFolder(), reciterDownloads);
        }
        Iterator<Map<Integer, List<Object>>> staleIt = reciterDownloads.iterator();
        while (staleIt.hasNext()) {
            if (staleIt.next().containsKey(item.getSurahNumber())) {
                staleIt.remove();
            }
        }
        // Each entry is a one-key map from surah number to a two-item list: the progress ring at
        // index 0 and the pending marker at index 1. onDestroy relies on index 0 being a View
        // whose context is the owning activity.
        Map<Integer,  List<Object>> map = new HashMap<>(1);
        List<Object> objectList = new ArrayList<>(2);
        objectList.add(progressBar);
        objectList.add(pending);
        map.put(item.getSurahNumber(), objectList);
        reciterDownloads.add(map);
    }

    /**
     * Returns running downloads first, then pending ones, each group sorted by surah name; an
     * empty array means nothing is to be shown.
     */
    private synchronized DownloadItem[] loadItems() {
        List<DownloadItem> active = new ArrayList<>(114);
        List<DownloadItem> pending = new ArrayList<>();
        // Stays null if the query itself throws, which is why the finally block checks it before
        // closing.
        Cursor c = null;
        try {
            // An empty Query carries no filter, so the cursor covers every download the manager
            // knows, and the status check below keeps only running and pending ones.
            DownloadManager.Query query = new DownloadManager.Query();
            c = QuranDownloadManager.getInstance(this).getDownloadManager().query(query);
            while (c.moveToNext()) {
                final int downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_RUNNING == downloadStatus || DownloadManager.STATUS_PENDING == downloadStatus) {
                    final long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                    // splitAudioPath yields the reciter folder at index 0 and the surah number as
                    // text at index 1.
                    String[] chunks = QuranAudioUtils.splitAudioPath(filePath);
                    final String reciterFolder = chunks[0];
                    // parseInt throws on non-numeric text, and the catch below then ends the whole
                    // scan early.
                    final int surahNumber = Integer.parseInt(chunks[1]);
                    // Surah numbers start at 1 while the list starts at 0, so surah 2 reads index
                    // 1.
                    String strSurahNumber = reciters.get(surahNumber - 1).getEnglishName();
                    // DownloadManager.STATUS_PENDING is 1, so pend is 1 for queued downloads and 0
                    // for running ones.
                    final int pend = 1 ==  downloadStatus ? 1 : 0;
                    final DownloadItem downloadItem = new DownloadItem(downloadId, surahNumber, strSurahNumber, reciterFolder, ReciterNames.getReciterName(reciterFolder), pend);
                    if (DownloadManager.STATUS_RUNNING ==  downloadStatus) {
                        active.add(downloadItem);
                    } else {
                        pending.add(downloadItem);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed whether the scan finishes or stops early. Any exception while
            // reading ends the scan and keeps the items gathered so far.
            if (c != null) c.close();
        }
        // String comparison orders by name text rather than surah number, and it is
        // case-sensitive.
        Collections.sort(pending, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem o1, DownloadItem o2) {
                return o1.getSurahName().compareTo(o2.getSurahName());
            }
        });
        Collections.sort(active, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem o1, DownloadItem o2) {
                return o1.getSurahName().compareTo(o2.getSurahName());
            }
        });
        // Pending items are placed after every running item in the returned array.
        active.addAll(pending);
        return active.toArray(new DownloadItem[active.size()]);
    }

    /**
     * Performs the same rebuild as onCreate, then asks QuranAudioActivity to update its chapters.
     * When no such activity exists, the resulting exception is swallowed and only this list
     * changes.
     */
    public void refreshList() {
        final DownloadItem[] loadItems = loadItems();
        if (loadItems.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            downloadList.setVisibility(View.GONE);
            cancelAllButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            downloadList.setVisibility(View.VISIBLE);
            cancelAllButton.setVisibility(View.VISIBLE);
        }
        downloadList.setAdapter(new ArrayAdapter<DownloadItem>(DownloadActivity.this, R.layout.download_row, R.id.reciter, loadItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(DownloadActivity.this).inflate(R.layout.download_row, parent, false);
                bindRow(getItem(position), view);
                return view;
            }
        });
        try {
            QuranAudioActivity.getInstance().addChapterToReciter(null, null);
            QuranAudioActivity.getInstance().refreshAdapter();
        } catch (Exception e) {
        }
    }

    /**
     * Passes the registered views and the two toolbar counters to
     * QuranDownloadManager.updateProgress. Any exception is ignored, so a failed update only skips
     * that tick.
     */
    public synchronized void updateProgressViews() {
        try {
            if (progressViewsByFolder.size() > 0) {
                QuranDownloadManager.getInstance(this).updateProgress(progressViewsByFolder, toolbarPending, toolbarActive);
            } else {
                // With no rows registered there is nothing to update, so queued posts of
                // refreshTask are dropped.
                refreshHandler.removeCallbacks(refreshTask);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        toolbarActive = (TextView) findViewById(R.id.toolbar_active);
        toolbarPending = (TextView) findViewById(R.id.toolbar_pending);
        reciters = new SuraNameLoader(this).load();
        // The map is static and outlives any one screen, so it is emptied before this screen binds
        // its rows.
        progressViewsByFolder.clear();
        cancelAllButton = findViewById(R.id.cancel_all);
        // Asks for confirmation before cancelling everything; "no" or a touch outside only closes
        // the dialog, and "yes" hands the work to QuranDownloadManager.cancelAll.
        cancelAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog dialog = new SweetAlertDialog(DownloadActivity.this, 3);
                dialog.setTitleText(getString(R.string.cancel_all));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelText(getString(R.string.no));
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmText(getString(R.string.yes));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                        QuranDownloadManager.getInstance(getApplicationContext()).cancelAll(DownloadActivity.this);
                    }
                });
                dialog.show();
            }
        });
        emptyView = findViewById(R.id.no_active_downloads);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_downloads);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar that setSupportActionBar was just given.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        downloadList = (ListView) findViewById(R.id.list);
        // Initial fill with the same visibility rules as refreshList: an empty result shows the
        // empty view and hides both the list and the cancel-all button.
        final DownloadItem[] loadItems = loadItems();
        if (loadItems.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            cancelAllButton.setVisibility(View.GONE);
            downloadList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            downloadList.setVisibility(View.VISIBLE);
            cancelAllButton.setVisibility(View.VISIBLE);
        }
        downloadList.setAdapter(new ArrayAdapter<DownloadItem>(DownloadActivity.this, R.layout.download_row, R.id.reciter, loadItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(DownloadActivity.this).inflate(R.layout.download_row, parent, false);
                bindRow(getItem(position), view);
                return view;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops every entry whose progress ring belongs to this activity, so the static map keeps
        // no views of a destroyed screen, while entries bound by another instance stay.
        for (List<Map<Integer, List<Object>>> reciterDownloads : progressViewsByFolder.values()) {
            Iterator<Map<Integer, List<Object>>> it = reciterDownloads.iterator();
            while (it.hasNext()) {
                for (List<Object> views : it.next().values()) {
                    if (((View) views.get(0)).getContext() == this) {
                        it.remove();
                        // Leaves the inner loop at once, because a second it.remove() for the same
                        // element would throw IllegalStateException.
                        break;
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so cancel broadcasts sent while this
        // screen is paused are not handled by it.
        unregisterReceiver(downloadReceiver);
        MuslimDailyApplication.markInBackground();
        refreshHandler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(downloadReceiver, new IntentFilter(ACTION_CANCEL_DOWNLOAD));
        MuslimDailyApplication.markInForeground();
        // Uses post rather than postDelayed, so the first refresh runs right after resuming.
        refreshHandler.post(refreshTask);
    }
}
