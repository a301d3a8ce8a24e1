/*
 * Shows one hadith collection as a ViewPager of HadisFragment pages, one page for each id in
 * hadisIds. NaveLoadTask fills that list for a chosen nave, SearchTask swaps in search results,
 * and each fill builds a new pager adapter. When the collection database is not yet on the device,
 * DownloadTask fetches and extracts it first and then starts the load. The page last shown for
 * each nave and the last nave are stored in the "hadis_en" preferences under keys derived from
 * titleKey, and onPause also records the place in PreferenceStore for the home card. pendingPage
 * carries a page to show once in place of the stored one.
 */
package com.melsarix.toolkit.muslim.daily.truth.hadis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import cn.dexv.dialog.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.KeyboardUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnItemClickListener;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hadith reader of one collection ("author_name"): pages of HadisFragment over the whole
 * collection (nave 0), one of its books (nave n) or the bookmarks (nave -1). Opened with
 * "fromCard" it goes to the hadith that the home card shows.
 */
public class HadisActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Colour that clears the highlight from the previously selected row of the book list.
     */
    private static final int defaultBackground = Color.parseColor("#ffffff");
    private static int selectedColor;
    /**
     * Ids of bookmarked hadiths, read from JSON by loadFavorites and written back by
     * saveFavorites; it is also the id source for nave -1.
     */
    public Set<Integer> favorites = new HashSet<>();
    public int fontSize;
    public int arabicSize;
    public int translationSize;
    public int languageIndex;
    HadithDatabase database;
    TextView toolbarTitle;
    TextView noBookmarksView;
    /**
     * The nave that was shown before the bookmarks were opened; back returns to it.
     */
    int savedNave;
    /**
     * The bookmarks menu entry, kept so it can be enabled again when the bookmark view is left.
     */
    MenuItem bookmarkItem;
    BottomNavigationViewEx bottomNavigation;
    public ViewPager pager;
    public HadisPagerAdapter pagerAdapter;
    public SearchView searchView;
    public String title;
    public String titleKey;
    public String bookName;
    public String favoritesKey;
    public String lastSearchText;
    private SharedPreferences prefs;
    /**
     * Page order of the pager: page p shows the hadith with id hadisIds.get(p).
     */
    private List<Integer> hadisIds = new ArrayList<>();
    /**
     * Changed only in onCreate and when a NaveLoadTask finishes, so during a load it still names
     * the previous nave.
     */
    private int currentNave;
    private SearchTask searchTask;
    /**
     * Not null while search results are shown; NaveLoadTask sets it back to null, and onPause uses
     * it to skip saving the place.
     */
    private String searchQuery;
    /**
     * Page index to show on the next load in place of the stored one; -1 means none.
     */
    int pendingPage = -1;

    /**
     * The nave changes only in the task's onPostExecute, not here.
     */
    private void loadNave(int nave) {
        new NaveLoadTask(nave).execute();
    }

    /**
     * Integer division: size 45 gives Arabic 45/2-1 = 21 and translation 45/3-3 = 12. Over the
     * slider range 30–65, that is 14–31 and 7–18.
     */
    private void applyTextSizes(int textSize) {
        fontSize = textSize;
        arabicSize = textSize / 2 - 1;
        translationSize = textSize / 3 - 3;
    }

    /**
     * Preference key for the saved page of the current nave: with titleKey K, nave 0 gives "K",
     * nave 3 gives "K3" and the bookmarks give "K-1".
     */
    private String naveKey() {
        return currentNave == 0 ? titleKey : (titleKey + currentNave);
    }

    private String stateKey() {
        return "STATE" + titleKey;
    }

    /**
     * The bookmark view is recognised by its toolbar title, so that title must not be set anywhere
     * else.
     */
    private boolean showingBookmarks() {
        return toolbarTitle.getText().toString().equals(getString(R.string.action_bookmarks));
    }

    /**
     * A file under the app's own external Downloads folder, in a downloads subfolder.
     */
    static File databaseFile(android.content.Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/downloads/hadith.db");
    }

    /** The books of the collection; position n opens nave n (0 = all hadiths). */
    private void showBookList() {
        // The adapter gets currentNave so it can mark the book now shown.
        final HadisAdapter adapter = new HadisAdapter(this, database.getBooks(titleKey), currentNave);
        final DialogPlusBuilder dialogBuilder = DialogPlus.newDialog(this);
        dialogBuilder.setAdapter(adapter);
        dialogBuilder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View itemView, int position) {
                // Moves the highlight to the tapped row; any exception is ignored, such as when
                // the adapter has no selected view.
                try {
                    itemView.setBackgroundColor(selectedColor);
                    adapter.selectedView.setBackgroundColor(defaultBackground);
                } catch (Exception ignored) {
                }
                dialog.dismiss();
                toolbarTitle.setText(title);
                HadisAdapter.HadisItem book = (HadisAdapter.HadisItem) item;
                // Cleared so the new book opens on its own stored page.
                pendingPage = -1;
                // An entry with no number stands for the whole collection, nave 0; the others
                // carry the book number as text.
                loadNave(book.number == null ? 0 : Integer.parseInt(book.number));
                if (bookmarkItem != null) bookmarkItem.setEnabled(true);
            }
        });
        dialogBuilder.setExpanded(true);
        dialogBuilder.create().show();
        final ListView list = (ListView) dialogBuilder.getHolder().getInflatedView();
        // The list is filled only after show(), so the jump to the current book waits 300 ms;
        // Math.max maps the bookmarks (-1) to the first row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                list.setSelection(Math.max(currentNave, 0));
            }
        }, 300);
    }

    private void showFontSizeDialog() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.font_size));
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setConfirmText(getString(R.string.dialog_ok));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
        sweetAlertDialog.findViewById(R.id.slider).setVisibility(View.VISIBLE);
        int seekValue = PreferenceStore.getFontSize();
        final TextView radiusTitle = (TextView) sweetAlertDialog.findViewById(R.id.radius_tv);
        // Labels by value: up to 40 is small, 41–55 medium and above that large, so 50 reads as
        // medium.
        radiusTitle.setText(getString(seekValue <= 40 ? R.string.small : seekValue <= 55 ? R.string.medium : R.string.large));
        DiscreteSeekBar seekBar = (DiscreteSeekBar) sweetAlertDialog.findViewById(R.id.seek_bar);
        // The slider range 30–65 bounds every font size that applyTextSizes receives.
        seekBar.setMin(30);
        seekBar.setMax(65);
        seekBar.setProgress(seekValue);
        seekBar.setIndicatorPopupEnabled(true);
        int trackColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        int thumbColor = ContextCompat.getColor(this, R.color.soft_red);
        seekBar.setTrackColor(trackColor);
        seekBar.setScrubberColor(trackColor);
        seekBar.setRippleColor(trackColor);
        seekBar.setThumbColor(thumbColor, thumbColor);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each step applies at once: sizes are recomputed, the pages are rebuilt and the
                // value is saved, so OK only closes the dialog.
                radiusTitle.setText(getString(value <= 40 ? R.string.small : value <= 55 ? R.string.medium : R.string.large));
                applyTextSizes(value);
                pagerAdapter.notifyDataSetChanged();
                PreferenceStore.setFontSize(value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke starts a new search. A running one is cancelled without interrupt;
        // AsyncTask then calls onCancelled in place of onPostExecute, so its result is never
        // shown.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(false);
        }
        // Set before the task is built, because the task copies it in its field initializer.
        searchQuery = newText;
        searchTask = new SearchTask();
        searchTask.execute(newText);
        return false;
    }

    void loadFavorites() {
        // The default "[]" gives an empty set; ids are added to the current set, so repeats
        // collapse.
        String json = getSharedPreferences("hadis_en", MODE_PRIVATE).getString(favoritesKey, "[]");
        favorites.addAll(new Gson().<HashSet<Integer>>fromJson(json, new TypeToken<HashSet<Integer>>() {
        }.getType()));
    }

    void saveFavorites() {
        // Writes the whole set as a JSON array; apply stores it asynchronously.
        getSharedPreferences("hadis_en", MODE_PRIVATE).edit().putString(favoritesKey, new Gson().toJson(favorites)).apply();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close an open search, then leave the bookmarks, then close the
        // page number editor, and only then leave the activity.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            KeyboardUtils.hideKeyboard(this, searchView);
            searchView.clearFocus();
            // Search replaced hadisIds, so the current nave is loaded again to bring back its
            // list.
            loadNave(currentNave);
            return;
        }
        if (showingBookmarks()) {
            toolbarTitle.setText(title);
            loadNave(savedNave);
            // The saved nave is used once and then set back to 0.
            savedNave = 0;
            if (bookmarkItem != null) bookmarkItem.setEnabled(true);
            return;
        }
        // Any exception, such as when no page is current yet, falls through to the default back
        // action.
        try {
            if (pagerAdapter.getCurrentFragment().editView.getVisibility() == View.VISIBLE) {
                pagerAdapter.getCurrentFragment().numberText.setVisibility(View.VISIBLE);
                pagerAdapter.getCurrentFragment().editView.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(this, pagerAdapter.getCurrentFragment().numberInput);
                return;
            }
        } catch (Exception ignored) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages look their hadith up through getInstance, so the shared instance is made first.
        database = new HadithDatabase(this);
        selectedColor = ContextCompat.getColor(this, R.color.list_selected_color);

        Intent intent = getIntent();
        title = intent.getStringExtra("author_name");
        // titleKey is the prefix of every preference key used for this collection.
        titleKey = NamazUtils.getHadithBookKey(title);
        bookName = title;
        favoritesKey = titleKey + "favs";
        applyTextSizes(PreferenceStore.getFontSize());
        languageIndex = PreferenceStore.getTranslation();

        setContentView(R.layout.hadis_main);
        View root = findViewById(R.id.root);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        noBookmarksView = findViewById(R.id.no_bookmarks);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");

        prefs = getSharedPreferences("hadis_en", MODE_PRIVATE);
        // Last nave opened in this collection, or 0 for the whole collection.
        currentNave = prefs.getInt(stateKey(), 0);
        // From the home card: the book and the one-based position that the card shows.
        if (intent.getBooleanExtra("fromCard", false) && PreferenceStore.getLastHadisState() >= 0) {
            currentNave = PreferenceStore.getLastHadisState();
            // The card position is one-based, so 12 becomes page index 11.
            pendingPage = PreferenceStore.getLastHadisPos() - 1;
        }

        // hadisIds is still empty here, so the pager shows nothing until the first load ends.
        pagerAdapter = new HadisPagerAdapter(getSupportFragmentManager());
        pager = root.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // The first selection event after setup leaves pendingPage in place; every later one
            // clears it, so onPause starts saving the page under naveKey again.
            boolean firstRun = true;

            @Override
            public void onPageSelected(int i) {
                if (!firstRun) {
                    pendingPage = -1;
                }
                firstRun = false;
            }
        });

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.getMenu().findItem(R.id.category).setTitle(R.string.hadith_books);
        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableItemShiftingMode(false);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_item_bookmarks:
                        item.setEnabled(false);
                        bookmarkItem = item;
                        savedNave = currentNave;
                        // Stores the current page of the nave being left, so coming back restores
                        // it.
                        prefs.edit().putInt(naveKey(), pager.getCurrentItem()).apply();
                        toolbarTitle.setText(getString(R.string.action_bookmarks));
                        pendingPage = -1;
                        // Loads nave -1, the favorites.
                        loadNave(-1);
                        return true;
                    case R.id.category:
                        showBookList();
                        break;
                    case R.id.number:
                        // Replaces the page number with an editor prefilled with the one-based
                        // position and followed by the page count.
                        HadisFragment page = pagerAdapter.getCurrentFragment();
                        if (page == null) break;
                        page.numberText.setVisibility(View.GONE);
                        page.editView.setVisibility(View.VISIBLE);
                        page.numberInput.setText(String.valueOf(pager.getCurrentItem() + 1));
                        page.maxText.setText("/" + pagerAdapter.getCount());
                        page.numberInput.requestFocus();
                        KeyboardUtils.showKeyboard(HadisActivity.this);
                        break;
                    case R.id.left:
                        // Only the first page is checked; for the next page, ViewPager keeps the
                        // index within its page count.
                        if (pager.getCurrentItem() == 0) {
                            Toast.makeText(HadisActivity.this, getString(R.string.start_nave), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                        break;
                    case R.id.right:
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        break;
                }
                return true;
            }
        });
        loadFavorites();
        // With the file present the load starts directly; otherwise DownloadTask starts it after
        // the download.
        if (databaseFile(this).exists()) {
            loadNave(currentNave);
        } else {
            new DownloadTask().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dua_re, menu);
        // searchView exists only after the menu is created, which is why onBackPressed checks it
        // for null.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.size) {
            showFontSizeDialog();
        } else if (item.getItemId() == R.id.share && pagerAdapter.getCurrentFragment() != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares the text of the current page with a fixed link appended.
            sendIntent.putExtra(Intent.EXTRA_TEXT, pagerAdapter.getCurrentFragment().shareText + " - https://app.example/share");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share_title)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // getCurrentFocus returns null when nothing has focus; that exception is ignored.
        try {
            View view = getCurrentFocus();
            KeyboardUtils.hideKeyboard(this, view);
            view.clearFocus();
        } catch (Exception ignored) {
        }
        // The place is kept (and shown on the home card) only for a collection or book list,
        // not for the bookmarks or search results.
        if (!showingBookmarks() && searchQuery == null && !hadisIds.isEmpty()) {
            // While pendingPage is set, the page came from the home card and the user has not
            // moved, so the collection's own stored page and nave are not overwritten.
            if (pendingPage == -1) {
                prefs.edit().putInt(naveKey(), pager.getCurrentItem()).putInt(stateKey(), currentNave).apply();
            }
            PreferenceStore.setLastAuthorName(title);
            PreferenceStore.setLastHadisState(currentNave);
            // Stored one-based, matching what onCreate converts back for the card.
            PreferenceStore.setLastHadisPos(pager.getCurrentItem() + 1);
        }
    }

    public class HadisPagerAdapter extends FragmentStatePagerAdapter {

        private HadisFragment currentFragment;

        HadisPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Reads the activity's list, which loads and searches replace.
            return hadisIds.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is how font size
            // changes reach the pages.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the page on screen and passes it the active search query.
            currentFragment = (HadisFragment) object;
            if (currentFragment != null)
                currentFragment.setSearchQuery(searchQuery, HadisActivity.this);
        }

        @Override
        public Fragment getItem(int position) {
            int id = (int) getHadisId(position);
            // Each page gets its hadith id, its one-based position and the current text sizes.
            return HadisFragment.newInstance(id, position + 1, titleKey, fontSize, arabicSize, translationSize, languageIndex);
        }

        public long getHadisId(int position) {
            return hadisIds.get(position);
        }

        public HadisFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /** Fetches the collection database from the server when it is not on the device. */
    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        SweetAlertDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(HadisActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(getString(R.string.wait));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The archive is kept next to the database file and deleted in finally, whether
            // extraction succeeds or not.
            File archive = new File(databaseFile(HadisActivity.this).getParentFile(), "hadith.zip");
            archive.getParentFile().mkdirs();
            try {
                // The URL is built from ServerConfig's base URL, with a 5 s read timeout; any
                // exception ends the task with false.
                HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.baseUrl(HadisActivity.this) + "/work/master/hadith.zip").openConnection();
                connection.setReadTimeout(5000);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(archive);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                // The extraction result decides success.
                return NamazUtils.extractHadithDb(HadisActivity.this, archive);
            } catch (Exception e) {
                return false;
            } finally {
                archive.delete();
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            progressDialog.dismiss();
            // On success the current nave loads; on failure the activity closes.
            if (done) {
                loadNave(currentNave);
            } else {
                Toast.makeText(HadisActivity.this, getString(R.string.hadith_download_failed), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private class NaveLoadTask extends AsyncTask<Void, Void, List<Integer>> {
        int nave;
        SweetAlertDialog progressDialog;

        NaveLoadTask(int nave) {
            this.nave = nave;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(HadisActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(getString(R.string.wait));
            progressDialog.show();
        }

        // nave 0 is the whole collection, -1 the bookmarks, n the n-th book
        @Override
        protected List<Integer> doInBackground(Void... voids) {
            // A new HadithDatabase is made for each load.
            database = new HadithDatabase(HadisActivity.this);
            List<Integer> idList = new ArrayList<>();
            // Clearing the query makes onPause save the place again after leaving search.
            searchQuery = null;
            if (nave == 0) {
                // The whole collection is addressed by sequence number: with 7 entries the ids are
                // 1 to 7.
                int count = NumberShuffler.shuffledNumbers(database, titleKey).size();
                for (int i = 1; i <= count; i++) {
                    idList.add(i);
                }
            } else if (nave != -1) {
                // Nave n is the name at index n-1 of getBookNames, so nave 1 is the first book.
                idList.addAll(database.getHadithIdsByBook(database.getBookNames(titleKey).get(nave - 1), titleKey));
            } else {
                // Bookmarks come in the HashSet's iteration order.
                idList.addAll(favorites);
            }
            return idList;
        }

        @Override
        protected void onPostExecute(List<Integer> idList) {
            currentNave = nave;
            progressDialog.dismiss();
            // The empty-bookmarks notice shows only for nave -1 with no ids.
            noBookmarksView.setVisibility(nave == -1 && idList.isEmpty() ? View.VISIBLE : View.GONE);
            hadisIds.clear();
            hadisIds.addAll(idList);
            pagerAdapter = new HadisPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            // Opens pendingPage when it is set, else the page stored for this nave, else page 0;
            // naveKey already uses the nave just set.
            pager.setCurrentItem(pendingPage != -1 ? pendingPage : prefs.getInt(naveKey(), 0));
        }
    }

    private class SearchTask extends AsyncTask<String, Void, List<Integer>> {

        // The query this search was started with; a load started meanwhile clears the activity's.
        private final String searchQuery = HadisActivity.this.searchQuery;

        @Override
        protected List<Integer> doInBackground(String... params) {
            // An empty query returns no ids; onPostExecute then returns early because the copied
            // query is also empty.
            if ("".equals(params[0])) {
                return new ArrayList<>(0);
            }
            lastSearchText = params[0];
            return database.searchHadiths(params[0], titleKey, languageIndex);
        }

        @Override
        protected void onPostExecute(List<Integer> searchedIds) {
            if ("".equals(searchQuery)) {
                return;
            }
            if (searchedIds.isEmpty()) {
                // With no matches the current list stays and only a message naming the query is
                // shown.
                Toast.makeText(HadisActivity.this, getString(R.string.hisnul_, searchQuery), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(HadisActivity.this, getString(R.string.foundXHadis, String.valueOf(searchedIds.size())), Toast.LENGTH_LONG).show();
            // The result list itself becomes hadisIds, and the first match is shown.
            hadisIds = searchedIds;
            pagerAdapter = new HadisPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0);
            searchView.clearFocus();
        }
    }
}
