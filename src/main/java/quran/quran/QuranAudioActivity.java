/*
 * Shows the list of surahs for audio playback and wires it to the Streamer player, the reciter
 * choice and the download screen. It keeps its shared state in static fields (the live activity,
 * the adapter, the list view and a map from reciter key to chapter numbers), so other classes can
 * reach it without a reference to the activity. onCreate restores preferences, binds the player
 * controls to the root view and wires the shuffle and repeat toggles. It then loads surah names on
 * a background task, whose completion builds the adapter, scrolls to the last surah and, if the
 * screen was opened with an "id" extra, starts playback. Search filters the adapter, the reciter
 * dialog switches reciter and stops playback, and returning from the downloader rebuilds the list
 * in onResume.
 */
package quran.quran;

import android.Manifest;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.utils.InterstitialAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import quran.quran.adapter.SurahAdapter;
import quran.quran.loader.SuraNameLoader;
import quran.quran.model.Surah;
import quran.quran.player.Streamer;

public class QuranAudioActivity extends BaseActivity {
    /**
     * Set in onCreate, cleared in onDestroy and restored in onResume if still null. Static helpers
     * such as addChapterToReciter and openDownloader use it as their context, so it is null
     * between a destroy and the next create.
     */
    public static QuranAudioActivity instance;
    /**
     * Static, so it outlives the activity; onCreate reattaches an existing adapter at once so the
     * list is filled before the reload task finishes.
     */
    public static SurahAdapter reciterAdapter;
    /**
     * Reciter key to the chapter numbers recorded for it, loaded from QuranDownloadManager's
     * active downloads in onCreate and in addChapterToReciter.
     */
    public static Map<String, List<Integer>> reciterMap;
    public static final Queue<String> playQueue = new LinkedList<>();
    /**
     * White tints a toggle that is on and gray one that is off, both at startup and after each
     * click.
     */
    public static final int whiteColor, orangeColor, grayColor;
    public static RecyclerView reciterListView;
    /**
     * Raised by openDownloader and consumed once by onResume, which rebuilds the list and lowers
     * it again.
     */
    public static boolean reloadOnResume;
    private TextView reciterLabel;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    static View rootView;
    SearchView searchView;
    /**
     * True when the launching intent asked for a surah while nothing was playing; ReciterLoadTask
     * clears it when it starts playback, so playback waits until the list exists.
     */
    boolean playOnLoad;

    AdView adView;

    static {
        new HashMap<>();
        whiteColor = Color.parseColor("#ffffff");
        orangeColor = Color.parseColor("#EE6630");
        grayColor = Color.parseColor("#808080");
        new HashMap<>();
    }

    /**
     * With both arguments null, the whole map is reloaded from the download manager instead of
     * adding to it. Otherwise the chapter is parsed and appended to that reciter's list, which is
     * created on first use: ("2", "114") on an absent key gives "2" -> [114]. A repeated chapter
     * is appended again. Because the new list is stored before parsing, a non-numeric chapter
     * leaves at most an empty list for that key, and the exception is swallowed.
     */
    public static void addChapterToReciter(String reciterIndex, String chapter) {
        try {
            if(reciterIndex==null && chapter==null) {
                reciterMap = QuranDownloadManager.getInstance(instance).getActiveDownloads();
                return;
            }

            List<Integer> chapters = getReciterMap().get(reciterIndex);
            if (chapters == null) {
                chapters = new ArrayList<Integer>();
                getReciterMap().put(reciterIndex, chapters);
            }
            chapters.add(Integer.parseInt(chapter));
        }catch (Exception e){

        }
    }

    public static Map<String, List<Integer>> getReciterMap() {
        return reciterMap;
    }

    public static QuranAudioActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_quran);
        rootView = findViewById(R.id.root_);
        instance = this;
        InterstitialAdManager.actionCount = 0;
        reloadOnResume = false;
        // Both are constructed before any of the static QuranPrefs reads and the
        // QuranDownloadManager.getInstance call below.
        new QuranPrefs(this);
        new QuranDownloadManager(instance);
        reciterMap = QuranDownloadManager.getInstance(instance).getActiveDownloads();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("823DB0DA87C2E979ADA330DAD5A17755")
                .build();
        adView.loadAd(adRequest);

        playOnLoad = false;
        // -1 marks "no surah requested". The "id" extra is read only when Streamer is not already
        // playing, so an ongoing recitation is not replaced by the launch intent.
        int lastSurahToPlay = -1;
        try {
            Intent intent = getIntent();
            if (!Streamer.isPlaying()
                    && intent != null && intent.getExtras() != null)
                lastSurahToPlay = intent.getExtras().getInt("id");
        } catch (Exception x) {

        }

        if (lastSurahToPlay != -1) {
            playOnLoad = true;
            // A requested surah becomes the last surah with seek 0, so it starts from the
            // beginning. For example, id 36 stores "36" and sets playOnLoad.
            QuranPrefs.setLastSeek(0);
            QuranPrefs.setLastSurahNumber(String.valueOf(lastSurahToPlay));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.al_quran);

        FileDetailsDbHelper.getInstance(instance);

        final String currentReciterFolder = QuranPrefs.getReciterFolder();
        final String currentSurahNumber = QuranPrefs.getLastSurahNumber();

        reciterLabel = (TextView) rootView.findViewById(R.id.reciter);
        reciterLabel.setText(ReciterNames.getCurrentReciterName());
        shuffleButton = (ImageView) rootView.findViewById(R.id.shuffle);
        // The initial tint comes from the stored preference, so it matches the state from earlier
        // sessions.
        shuffleButton.setColorFilter(QuranPrefs.isShuffle() ? whiteColor : grayColor);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old value is read before flipping it, so the toast and the tint describe the
                // new state: if it was false, shuffle is now on and the button turns white.
                boolean wasShuffle = QuranPrefs.isShuffle();
                QuranPrefs.setShuffle(!wasShuffle);
                if (wasShuffle == false){
                    Toast.makeText(QuranAudioActivity.instance,
                            QuranAudioActivity.this.getResources().getString(R.string.shuffle_on),
                            Toast.LENGTH_SHORT).show();
                    shuffleButton.setColorFilter(whiteColor);
                }else {
                    Toast.makeText(QuranAudioActivity.instance,
                            QuranAudioActivity.this.getResources().getString(R.string.shuffle_off),
                            Toast.LENGTH_SHORT).show();
                    shuffleButton.setColorFilter(grayColor);
                }
            }
        });

        repeatButton = (ImageView) rootView.findViewById(R.id.repeat);
        repeatButton.setColorFilter(QuranPrefs.isRepeat() ? whiteColor : grayColor);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasRepeat = QuranPrefs.isRepeat();
                QuranPrefs.setRepeat(!wasRepeat);

                if (wasRepeat == false){
                    Toast.makeText(QuranAudioActivity.instance,
                            QuranAudioActivity.this.getResources().getString(R.string.repeat_on),
                            Toast.LENGTH_SHORT).show();
                    repeatButton.setColorFilter(whiteColor);
                }else {
                    Toast.makeText(QuranAudioActivity.instance,
                            QuranAudioActivity.this.getResources().getString(R.string.repeat_off),
                            Toast.LENGTH_SHORT).show();
                    repeatButton.setColorFilter(grayColor);
                }
            }
        });

        // The player is bound to the stored reciter folder and surah before the list loads, so its
        // controls work while names are still loading.
        Streamer.bindPlayer(currentReciterFolder, currentSurahNumber, rootView, this);

        reciterListView = (RecyclerView) rootView.findViewById(R.id.reciterListView);
        if (reciterAdapter != null && reciterListView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(reciterListView.getContext());
            reciterListView.setLayoutManager(layoutManager);
            reciterListView.setItemAnimator(new DefaultItemAnimator());
            reciterListView.setAdapter(reciterAdapter);
            // Adapter positions are zero based and surah numbers start at 1, so surah 1 maps to
            // position 0 and surah 114 to position 113.
            scrollToReciter(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1);
        }

        // The surah list is loaded off the main thread; everything that needs the loaded list
        // happens in onPostExecute.
        new ReciterLoadTask(this).execute();

        InterstitialAdManager.requestDelayedAd(InterstitialAdManager.defaultDelay);
    }

    /**
     * doInBackground runs the SuraNameLoader on a worker thread, and onPostExecute runs on the
     * main thread, where it replaces the adapter and handles any pending playback request.
     */
    private class ReciterLoadTask extends AsyncTask<String, String, List<Surah>> {
        QuranAudioActivity activity;

        public ReciterLoadTask(QuranAudioActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<Surah> doInBackground(String... urls) {
            return new SuraNameLoader(activity).load();
        }

        @Override
        protected void onPostExecute(List<Surah> surahs) {
            // The new adapter replaces any adapter reused from an earlier creation, so the list
            // always shows the freshly loaded names.
            reciterAdapter = new SurahAdapter(activity, surahs);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            reciterListView.setLayoutManager(layoutManager);
            reciterListView.setItemAnimator(new DefaultItemAnimator());
            reciterListView.setAdapter(reciterAdapter);

            scrollToReciter(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1);

            try {
                scrollToReciter(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1);
                if (playOnLoad) {
                    // The flag is cleared before starting the service, so a later result or
                    // exception cannot start the same playback twice.
                    playOnLoad = false;
                    Streamer.startPlayerService(activity, QuranPrefs.getReciterFolder(),
                            QuranPrefs.getLastSurahNumber());
                }
            } catch (Exception x) {

            }

            super.onPostExecute(surahs);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_audio_quran, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        // mutate gives this icon its own drawable state, so the white tint does not spread to
        // other users of the same drawable.
        Drawable searchIcon = searchMenuItem.getIcon();
        if (searchIcon != null) {
            searchIcon.mutate();
            searchIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            searchMenuItem.setIcon(searchIcon);
        }

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // On collapse, the list is scrolled back to the last surah 400 ms later rather
                // than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToReciter(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1);
                    }
                }, 400);
                return true;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submitted query to SearchView's default handling;
                // filtering happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is null until the first load finishes, so typing before then filters
                // nothing.
                SurahAdapter adapter = getReciterAdapter();
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Radio buttons are found by their position in the group, so the child at the stored reciter
     * index must be that reciter's button. Each button's tag holds its reciter index as text.
     */
    private void showReciterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance, R.style.radio_button_style_quran);

        builder.setView(R.layout.dialog_reciter);
        final AlertDialog dialog = builder.create();
        dialog.show();

        ReciterNames.setReciterLabels(dialog);

        int currentReciterIndex = QuranPrefs.getReciterIndex();

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        RadioButton currentReciterButton = (RadioButton) radioGroup.getChildAt(currentReciterIndex);
        currentReciterButton.setChecked(true);
        currentReciterButton.setTextColor(Color.parseColor("#ffffff"));
        currentReciterButton.getParent().requestChildFocus(currentReciterButton, currentReciterButton);
        currentReciterButton.setBackgroundResource(R.drawable.active_reciter);

        // Clicking the button that is already checked fires no checked-change event, so this
        // listener is what closes the dialog in that case.
        currentReciterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A new choice stores the tagged index, updates the label, resets the seek position and
        // makes the adapter use the new reciter folder. It then stops playback, so the old reciter
        // does not keep playing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) dialog.findViewById(i);
                dialog.dismiss();
                int newReciterIndex = Integer.parseInt(rb.getTag().toString());
                QuranPrefs.setReciterIndex(newReciterIndex);
                String reciterName = ReciterNames.getReciterName(ReciterNames.getReciterFolder(newReciterIndex));
                reciterLabel.setText(reciterName);
                QuranPrefs.setLastSeek(0);

                reciterAdapter.updateReciterFolder();
                reciterListView.getAdapter().notifyDataSetChanged();

                Streamer.stopPlayback(instance);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only one in its task, MainActivity is started before finishing,
        // so pressing back lands on the main screen instead of leaving the app.
        if (this.isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.reciter) {
            showReciterDialog();
        } else if (item.getItemId() == R.id.downloader_m) {
            openDownloader();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Playback is stopped and the notification is dismissed only when Streamer reports it is
        // not playing; ongoing playback is left running after the screen goes away.
        if (!Streamer.isPlaying()) {
            Streamer.stopPlayback(instance);
            Streamer.PlayerService.dismissNotification();
        }
        instance = null;
        try {
            adView.destroy();
        } catch (Exception x) {

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            adView.pause();
        } catch (Exception x) {

        }
        MuslimDailyApplication.markInBackground();
        try {
            // State is saved before the not-playing check, so the position is kept even when
            // playback is then stopped.
            Streamer.saveState();
            if (!Streamer.isPlaying()) {
                Streamer.stopPlayback(instance);
                Streamer.PlayerService.dismissNotification();
            }
        } catch (Exception x) {

        }
        try {
            // The same unmuting call is made in both onPause and onResume.
            MobileAds.setAppMuted(false);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            MobileAds.setAppMuted(false);
        } catch (Exception e) {
        }
        MuslimDailyApplication.markInForeground();
        try {
            // Points the shared reference back at this activity if an earlier onDestroy cleared
            // it.
            if (instance == null)
                instance = this;

            // Set by openDownloader. The list is rebuilt with all surahs so that changes made on
            // the download screen show up when returning here.
            if (reloadOnResume) {
                // The adapter is rebuilt from SurahAdapter.allSurahs, the full list, so any active
                // search filter is dropped and changes from the download screen show.
                reciterAdapter = new SurahAdapter(this, SurahAdapter.allSurahs);
                LinearLayoutManager layoutManager = new LinearLayoutManager(instance);
                reciterListView.setLayoutManager(layoutManager);
                reciterListView.setItemAnimator(new DefaultItemAnimator());
                reciterListView.setAdapter(reciterAdapter);
                reciterAdapter.notifyDataSetChanged();
                reloadOnResume = false;
            }
        } catch (Exception x) {

        }

        try {
            // Runs on every resume, so the list returns to the last surah after leaving and coming
            // back.
            scrollToReciter(Integer.parseInt(QuranPrefs.getLastSurahNumber()) - 1);
        } catch (Exception x) {

        }

        try {
            adView.resume();
        } catch (Exception x) {

        }

        super.onResume();
    }

    /**
     * Returns true when both storage permissions are already granted, or on versions below
     * Lollipop. Otherwise it asks for the missing ones under requestCode parsed as an integer and
     * returns false; the answer arrives in onRequestPermissionsResult. A non-numeric requestCode
     * ends in the catch and returns false without asking.
     */
    public boolean requestStoragePermission(String requestCode, final QuranAudioActivity activity) {
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // At most two permissions can be missing, read and write.
                ArrayList<String> permissionsList = new ArrayList<String>(2);

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!permissionsList.isEmpty()) {
                    hasPermission = false;

                    String[] permissionsArr = permissionsList.toArray(new String[permissionsList.size()]);
                    ActivityCompat.requestPermissions(activity, permissionsArr,
                            Integer.parseInt(requestCode));
                }
            }
        } catch (Exception x) {
            hasPermission = false;

        }

        return hasPermission;

    }

    /**
     * Code 127 starts playback when the first permission is granted and shows a toast when it is
     * denied. Code 128 shows a toast when either permission is denied. Any other code leaves
     * message empty, so nothing is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        String message = "";
        try {
            switch (requestCode) {
                case 127:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Streamer.startPlayerService(this, QuranPrefs.getReciterFolder(), QuranPrefs.getLastSurahNumber());
                            return;
                        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            message = getResources().getString(R.string.permission_read_required_storage);
                        } else {
                            // A first result that is neither granted nor denied, or an empty
                            // result array, ends the handler silently.
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                case 128:
                    if (grantResults.length > 0
                            && (grantResults[0] != PackageManager.PERMISSION_GRANTED
                            || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED
                                || grantResults[1] == PackageManager.PERMISSION_DENIED)
                            message = getResources().getString(R.string.permission_required_storage_quran);
                        else
                            return;
                    } else {
                        return;
                    }
            }

            if (!message.isEmpty()) {
                try {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same check as requestStoragePermission, but the request always uses code 128, whose result
     * handler only reports denials and does not start playback. Any exception prints a stack trace
     * and reports no permission.
     */
    public boolean checkStoragePermission(QuranAudioActivity activity) {
        boolean hasStoragePermission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ArrayList<String> permissionsList = new ArrayList<String>(2);

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (!permissionsList.isEmpty()) {
                    hasStoragePermission = false;
                    String[] permissionsArr = permissionsList.toArray(new String[permissionsList.size()]);
                    ActivityCompat.requestPermissions(activity, permissionsArr, 128);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasStoragePermission = false;
        }
        return hasStoragePermission;
    }

    public void openDownloader() {
        // The flag is raised before leaving, so the onResume that follows the return from
        // DownloadActivity rebuilds the list.
        reloadOnResume = true;
        startActivity(new Intent(instance, DownloadActivity.class));
    }

    /**
     * The argument is used directly as a zero-based adapter position, which is why callers pass
     * the surah number minus one. Nothing happens before the list view exists.
     */
    public void scrollToReciter(int surahNumber) {
        if (reciterListView != null) {
            RecyclerView.LayoutManager layoutManager = reciterListView.getLayoutManager();
            layoutManager.scrollToPosition(surahNumber);
        }
    }

    public SurahAdapter getReciterAdapter() {
        return reciterAdapter;
    }

    public Queue<String> getPlayQueue() {
        return playQueue;
    }

    public void showNoInternetDialog() {
        String message = getString(R.string.internew_not_available);

        // Tapping outside or pressing back dismisses the dialog.
        SweetAlertDialog dialog = new SweetAlertDialog(this, 1);
        dialog.setTitleText(getString(R.string.internet_not_available_title));
        dialog.setContentText(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Redraws every row of the current adapter and does nothing before the first adapter exists.
     */
    public void refreshAdapter() {
        RecyclerView.Adapter adapter = reciterAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
