/*
 * Reads Hisnul Muslim duas page by page, as a ViewPager of DuaFragment pages over hadisIds, the
 * list of dua ids. NaveLoadTask fills that list for a nave (0 for every dua, n for the n-th
 * category, -1 for the bookmarks), and SearchTask replaces it with search matches. Each load or
 * search installs a fresh DuaPagerAdapter and jumps to a page: pendingPage when an intent asked
 * for a dua, otherwise the page stored under naveKey. Bookmarks are kept as a Gson-encoded set in
 * the "hisnul_en" preferences. onPause records the page and nave to reopen, except for bookmarks,
 * a search, or a dua opened by intent.
 */
package com.melsarix.toolkit.muslim.daily.truth.dua_re;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnItemClickListener;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Hisnul Muslim dua reader: pages of DuaFragment over all duas (nave 0), one category
 * (nave n) or the bookmarks (nave -1). The extras "id" (one-based dua number) and "state" (nave)
 * open a given dua, as the home card does.
 */
public class DuaReActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Background for the category row that loses the highlight in showCategoryList.
     */
    private static final int defaultBackground = Color.parseColor("#ffffff");
    /**
     * Static, but set from the list_selected_color resource in every onCreate before any dialog
     * can use it.
     */
    private static int selectedColor;
    /**
     * Dua ids filled from the stored JSON by loadFavorites and written back by saveFavorites; the
     * bookmarks nave (-1) lists exactly these ids.
     */
    public Set<Integer> favorites = new HashSet<>();
    public int fontSize;
    public int arabicSize;
    public int translationSize;
    public int languageIndex;
    DuaRepository database;
    TextView toolbarTitle;
    TextView noBookmarksView;
    /**
     * The nave shown before the bookmarks opened, so that back can return to it.
     */
    int savedNave;
    MenuItem bookmarkItem;
    BottomNavigationViewEx bottomNavigation;
    public ViewPager pager;
    public DuaPagerAdapter pagerAdapter;
    public SearchView searchView;
    public String title;
    public String titleKey;
    public String bookTitle;
    public String favoritesKey;
    public String lastQuery;
    public int bottomBarColor;
    private SharedPreferences prefs;
    /**
     * Maps page position to dua id; its size is the page count.
     */
    private List<Integer> hadisIds = new ArrayList<>();
    private int currentNave;
    private SearchTask searchTask;
    /**
     * The current search text, or null. Every NaveLoadTask clears it, and onPause saves nothing
     * while it is non-null.
     */
    private String searchQuery;
    /**
     * A zero-based page requested by the "id" extra, or -1 for none. Switching lists or swiping
     * clears it.
     */
    int pendingPage = -1;

    /**
     * Each call starts a new background load, so the list swap happens later, in onPostExecute,
     * not on return.
     */
    private void loadNave(int nave) {
        new NaveLoadTask(nave).execute();
    }

    /**
     * The two other sizes are derived from the chosen one. 45 gives 21 for Arabic (45 / 2 - 1) and
     * 12 for the translation (45 / 3 - 3); the slider's minimum of 30 gives 14 and 7.
     */
    private void applyTextSizes(int textSize) {
        fontSize = textSize;
        arabicSize = textSize / 2 - 1;
        translationSize = textSize / 3 - 3;
    }

    /**
     * Pages are remembered per list: "hisnul" for nave 0, "hisnul3" for category 3, "hisnul-1" for
     * the bookmarks.
     */
    private String naveKey() {
        return currentNave == 0 ? titleKey : (titleKey + currentNave);
    }

    /**
     * "STATEhisnul" holds the last nave, which onCreate reopens when the intent has no "state".
     */
    private String stateKey() {
        return "STATE" + titleKey;
    }

    /**
     * Bookmark mode is recognised only by the toolbar title, so every path into or out of the
     * bookmarks must set that title.
     */
    private boolean showingBookmarks() {
        return toolbarTitle.getText().toString().equals(getString(R.string.action_bookmarks));
    }

    /** The categories; position n opens nave n (0 = all duas). */
    private void showCategoryList() {
        // Rows are the sections; currentNave tells the adapter which row to mark.
        final DuaAdapter adapter = new DuaAdapter(this, database.getSections(), currentNave);
        final DialogPlusBuilder dialogBuilder = DialogPlus.newDialog(this);
        dialogBuilder.setAdapter(adapter);
        dialogBuilder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View itemView, int position) {
                // Moves the highlight to the tapped row. Any failure, such as having no previously
                // selected view, only skips the colouring.
                try {
                    itemView.setBackgroundColor(selectedColor);
                    adapter.selectedView.setBackgroundColor(defaultBackground);
                } catch (Exception ignored) {
                }
                dialog.dismiss();
                toolbarTitle.setText(title);
                DuaAdapter.DuaItem category = (DuaAdapter.DuaItem) item;
                // Cleared so the chosen category opens at its stored page rather than at a page
                // requested earlier by intent.
                pendingPage = -1;
                // A row without an id opens every dua (nave 0); otherwise the id is parsed, so "4"
                // opens nave 4.
                loadNave(category.id == null ? 0 : Integer.parseInt(category.id));
                if (bookmarkItem != null) bookmarkItem.setEnabled(true);
            }
        });
        dialogBuilder.setExpanded(true);
        dialogBuilder.create().show();
        final ListView list = (ListView) dialogBuilder.getHolder().getInflatedView();
        // The scroll is delayed by 300 ms until the dialog's list has been laid out. Math.max
        // turns the bookmarks nave -1 into row 0.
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
        // Values up to 40 read small, 41 to 55 medium and above 55 large; 50 reads medium.
        radiusTitle.setText(getString(seekValue <= 40 ? R.string.small : seekValue <= 55 ? R.string.medium : R.string.large));
        DiscreteSeekBar seekBar = (DiscreteSeekBar) sweetAlertDialog.findViewById(R.id.seek_bar);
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
                radiusTitle.setText(getString(value <= 40 ? R.string.small : value <= 55 ? R.string.medium : R.string.large));
                // Each step recomputes the sizes and rebuilds every page. This relies on
                // getItemPosition returning POSITION_NONE, which makes notifyDataSetChanged
                // recreate the fragments with the new sizes.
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
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // cancel(false) lets a running search finish in the background, but a cancelled AsyncTask
        // never runs onPostExecute, so its result is dropped.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(false);
        }
        // Set before the task is built, because SearchTask captures this field in its constructor.
        searchQuery = newText;
        searchTask = new SearchTask();
        searchTask.execute(newText);
        return false;
    }

    void loadFavorites() {
        // With nothing stored, "[]" decodes to an empty set. addAll keeps any ids already in
        // favorites.
        String json = getSharedPreferences("hisnul_en", MODE_PRIVATE).getString(favoritesKey, "[]");
        favorites.addAll(new Gson().<HashSet<Integer>>fromJson(json, new TypeToken<HashSet<Integer>>() {
        }.getType()));
    }

    void saveFavorites() {
        // The whole set is written back as JSON; apply writes it asynchronously.
        getSharedPreferences("hisnul_en", MODE_PRIVATE).edit().putString(favoritesKey, new Gson().toJson(favorites)).apply();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: an open search box is closed, then the bookmarks are left,
        // then a page-number editor is closed, and only then does the activity finish.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            KeyboardUtils.hideKeyboard(this, searchView);
            searchView.clearFocus();
            // Reloading the current nave restores the list that the search replaced, and the load
            // clears searchQuery.
            loadNave(currentNave);
            return;
        }
        if (showingBookmarks()) {
            toolbarTitle.setText(title);
            loadNave(savedNave);
            // Reset so that a later, unrelated exit from the bookmarks starts from nave 0.
            savedNave = 0;
            if (bookmarkItem != null) bookmarkItem.setEnabled(true);
            return;
        }
        try {
            // The catch covers the case where no current page exists yet.
            if (pagerAdapter.getCurrentFragment().editLayout.getVisibility() == View.VISIBLE) {
                pagerAdapter.getCurrentFragment().numberText.setVisibility(View.VISIBLE);
                pagerAdapter.getCurrentFragment().editLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(this, pagerAdapter.getCurrentFragment().pageInput);
                return;
            }
        } catch (Exception ignored) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages look their dua up through getInstance, so the shared instance is made first.
        database = new DuaRepository(this);
        selectedColor = ContextCompat.getColor(this, R.color.list_selected_color);
        bottomBarColor = ContextCompat.getColor(this, R.color.dua_bottom_bar);

        Intent intent = getIntent();
        title = getString(R.string.hisnul);
        titleKey = "hisnul";
        bookTitle = title;
        // The bookmarks are stored under "hisnulfavs".
        favoritesKey = titleKey + "favs";
        applyTextSizes(PreferenceStore.getFontSize());
        languageIndex = PreferenceStore.getTranslation();

        setContentView(R.layout.hadis_main);
        View root = findViewById(R.id.root);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        noBookmarksView = findViewById(R.id.no_bookmarks);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(bottomBarColor);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");

        prefs = getSharedPreferences("hisnul_en", MODE_PRIVATE);
        // "id" is one-based ("state" 0 lists every dua in order, so dua n is page n - 1).
        currentNave = intent.getIntExtra("state", prefs.getInt(stateKey(), 0));
        // Without an "id" this gives 0 - 1 = -1, meaning no request; "id" 5 asks for page 4.
        pendingPage = intent.getIntExtra("id", 0) - 1;

        // This adapter has no pages until the first NaveLoadTask fills hadisIds and installs a new
        // adapter.
        pagerAdapter = new DuaPagerAdapter(getSupportFragmentManager());
        pager = root.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // The first selection is taken as the load's own jump, so pendingPage survives it;
            // every later selection is a user move and clears it.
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
        bottomNavigation.setItemBackgroundResource(R.color.dua_bottom_bar);
        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableItemShiftingMode(false);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_item_bookmarks:
                        // The item is disabled while the bookmarks are shown. Back and category
                        // choice enable it again.
                        item.setEnabled(false);
                        bookmarkItem = item;
                        savedNave = currentNave;
                        // Saves the page of the list being left, so that returning to it reopens
                        // the same page.
                        prefs.edit().putInt(naveKey(), pager.getCurrentItem()).apply();
                        toolbarTitle.setText(getString(R.string.action_bookmarks));
                        pendingPage = -1;
                        loadNave(-1);
                        return true;
                    case R.id.category:
                        showCategoryList();
                        break;
                    case R.id.number:
                        DuaFragment page = pagerAdapter.getCurrentFragment();
                        if (page == null) break;
                        page.numberText.setVisibility(View.GONE);
                        page.editLayout.setVisibility(View.VISIBLE);
                        // The editor is prefilled with the one-based number, so page index 6 shows
                        // "7" next to "/" and the page count.
                        page.pageInput.setText(String.valueOf(pager.getCurrentItem() + 1));
                        page.maxText.setText("/" + pagerAdapter.getCount());
                        page.pageInput.requestFocus();
                        KeyboardUtils.showKeyboard(DuaReActivity.this);
                        break;
                    case R.id.left:
                        // On the first page a toast is shown instead of moving.
                        if (pager.getCurrentItem() == 0) {
                            Toast.makeText(DuaReActivity.this, getString(R.string.start_nave), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                        break;
                    case R.id.right:
                        // ViewPager limits the index to the last page, so on the last page this
                        // does nothing.
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        break;
                }
                return true;
            }
        });
        loadFavorites();
        loadNave(currentNave);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dua_re, menu);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // The search box exists only after the menu is inflated; onBackPressed checks it for null.
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up follows the same steps as back, so it first closes a search, the bookmarks or the
            // editor.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.size) {
            showFontSizeDialog();
        } else if (item.getItemId() == R.id.share && pagerAdapter.getCurrentFragment() != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the current page's shareText followed by a fixed suffix.
            sendIntent.putExtra(Intent.EXTRA_TEXT, pagerAdapter.getCurrentFragment().shareText + " - https://app.example/share");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share_title)));
        }
        // Every item, including size and share, also goes on to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // With no focused view the call fails and the catch skips it.
            View view = getCurrentFocus();
            KeyboardUtils.hideKeyboard(this, view);
            view.clearFocus();
        } catch (Exception ignored) {
        }
        // The place is kept only for the full list or a category, not for the bookmarks, search
        // results or a dua opened from the home card.
        if (!showingBookmarks() && searchQuery == null && pendingPage == -1) {
            // Saves both the page, under naveKey, and the nave, under stateKey.
            prefs.edit().putInt(naveKey(), pager.getCurrentItem()).putInt(stateKey(), currentNave).apply();
        }
    }

    /**
     * Builds one DuaFragment per entry of hadisIds and tracks the page currently shown.
     */
    public class DuaPagerAdapter extends FragmentStatePagerAdapter {

        private DuaFragment currentFragment;

        DuaPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return hadisIds.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all the pages, which the
            // font-size slider depends on.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The page that becomes primary is stored for the toolbar actions and gets the current
            // search text highlighted.
            currentFragment = (DuaFragment) object;
            if (currentFragment != null)
                currentFragment.highlightQuery(searchQuery, DuaReActivity.this);
        }

        @Override
        public Fragment getItem(int position) {
            int id = (int) getHadisId(position);
            // The page number is position + 1, and the current text sizes are passed as they stand
            // when the page is built.
            return DuaFragment.newInstance(id, position + 1, titleKey, fontSize, arabicSize, translationSize, languageIndex);
        }

        public long getHadisId(int position) {
            return hadisIds.get(position);
        }

        public DuaFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * Loads the id list for one nave in the background while a progress dialog blocks the screen.
     */
    private class NaveLoadTask extends AsyncTask<Void, Void, List<Integer>> {
        int nave;
        SweetAlertDialog progressDialog;

        NaveLoadTask(int nave) {
            this.nave = nave;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(DuaReActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            // Not cancelable, so the user cannot act on the old list while the new one loads.
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(getString(R.string.wait));
            progressDialog.show();
        }

        // nave 0 is every dua, -1 the bookmarks, n the n-th category
        @Override
        protected List<Integer> doInBackground(Void... voids) {
            // A new repository replaces the shared field on every load.
            database = new DuaRepository(DuaReActivity.this);
            List<Integer> idList = new ArrayList<>();
            // Cleared here, off the main thread, so that onPause treats the loaded list as a
            // normal one again.
            searchQuery = null;
            if (nave == 0) {
                // Only the count of the shuffled indices is used. Ids run from 1 to count in
                // order, so dua n is on page n - 1, matching the "id" extra.
                int count = DuaShuffler.shuffledIndices(database, titleKey).size();
                for (int i = 1; i <= count; i++) {
                    idList.add(i);
                }
            } else if (nave != -1) {
                // Nave n reads getCategories index n - 1, so category 1 is the first entry.
                idList.addAll(database.getIdsByCategory(database.getCategories().get(nave - 1)));
            } else {
                // The bookmarks appear in the HashSet's iteration order, not in the order they
                // were added.
                idList.addAll(favorites);
            }
            return idList;
        }

        @Override
        protected void onPostExecute(List<Integer> idList) {
            // The nave changes only when the load completes, so naveKey still points to the old
            // list during the load.
            currentNave = nave;
            progressDialog.dismiss();
            // The empty notice appears only when the bookmarks list is empty.
            noBookmarksView.setVisibility(nave == -1 && idList.isEmpty() ? View.VISIBLE : View.GONE);
            hadisIds.clear();
            hadisIds.addAll(idList);
            // A new adapter is installed instead of notifying the old one, which drops every page
            // built for the previous list.
            pagerAdapter = new DuaPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            // Opens at the requested page if there is one, otherwise at the page stored for this
            // list, defaulting to 0.
            pager.setCurrentItem(pendingPage != -1 ? pendingPage : prefs.getInt(naveKey(), 0));
        }
    }

    private class SearchTask extends AsyncTask<String, Void, List<Integer>> {

        // The query this search was started with; a load started meanwhile clears the activity's.
        private final String searchQuery = DuaReActivity.this.searchQuery;

        @Override
        protected List<Integer> doInBackground(String... params) {
            // An empty query returns an empty list without touching the repository, and
            // onPostExecute then leaves the list unchanged.
            if ("".equals(params[0])) {
                return new ArrayList<>(0);
            }
            // Recorded on the background thread, for queries that are not empty.
            lastQuery = params[0];
            return database.search(params[0]);
        }

        @Override
        protected void onPostExecute(List<Integer> searchedIds) {
            // Checks the captured query, not the activity's field, which a load may have cleared
            // in the meantime.
            if ("".equals(searchQuery)) {
                return;
            }
            // With no matches a toast names the query and the current list stays as it is.
            if (searchedIds.isEmpty()) {
                Toast.makeText(DuaReActivity.this, getString(R.string.hisnul_, searchQuery), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(DuaReActivity.this, getString(R.string.foundXHadis, String.valueOf(searchedIds.size())), Toast.LENGTH_LONG).show();
            // hadisIds now refers to the result list itself; a later load clears and refills that
            // same list.
            hadisIds = searchedIds;
            pagerAdapter = new DuaPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0);
            // Focus leaves the box so the keyboard is not over the results; the box stays open, so
            // back can still close it and reload.
            searchView.clearFocus();
        }
    }
}
