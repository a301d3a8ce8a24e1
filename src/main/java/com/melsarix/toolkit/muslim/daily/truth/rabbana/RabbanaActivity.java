/*
 * Shows a list of entry ids from DuaDatabase, one HadithFragment per page in a ViewPager, and lets
 * the user switch between every entry, one category, the bookmarks and search results. Loading
 * runs in NaveLoadTask and searching in SearchTask; both end by filling hadisIds, which
 * HadisPagerAdapter reads for its page count and for each page's id. currentNave selects the list
 * (0 every entry, -1 bookmarks, n category n), and pendingPage holds a page requested by the
 * launching intent until the user moves. The current page of each list and the last list shown are
 * kept in the "rabbana_en" preferences, keyed by naveKey and stateKey.
 */
package com.melsarix.toolkit.muslim.daily.truth.rabbana;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.utils.KeyboardUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.InterstitialAdManager;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class RabbanaActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Row colour restored on the previously selected view in the category dialog.
     */
    private static final int defaultBackground = Color.parseColor("#ffffff");
    /**
     * Preference key under which the bookmark set is stored as JSON; set in onCreate to
     * "rabbanafavs".
     */
    public static String favoritesKey;
    public static int bottomBarColor;
    private static int selectedColor;
    /**
     * Bookmarked entry ids; loaded in loadFavorites and read by NaveLoadTask when the bookmarks
     * list (-1) is loaded.
     */
    public Set<Integer> favorites = new HashSet<>();
    /**
     * Size values handed to each new HadithFragment; they are derived together by applyTextSizes.
     */
    public int fontSize;
    public int arabicSize;
    public int translationSize;
    public int lineSpacing;
    DuaDatabase database;
    TextView toolbarTitle;
    TextView noBookmarksView;
    /**
     * List shown before the bookmarks view opened, reloaded when it is closed with back.
     */
    int savedNave;
    /**
     * Bookmarks bottom item; it is disabled while the bookmarks view is open and re-enabled when
     * another list is loaded.
     */
    MenuItem bookmarkItem;
    AdView adView;
    BottomNavigationViewEx bottomNavigation;
    View topView;
    public ViewPager pager;
    public HadisPagerAdapter pagerAdapter;
    SearchView searchView;
    public int totalCount;
    public String title;
    public String titleKey;
    private SharedPreferences prefs;
    /**
     * Ids of the pages in the pager, in page order; the adapter reads it live, so replacing or
     * refilling it and then resetting the adapter changes the pages.
     */
    private List<Integer> hadisIds = new ArrayList<>();
    private int currentNave;
    private SearchTask searchTask;
    private String searchQuery;
    /**
     * Zero-based page asked for by the launching intent, or -1 for none; while set it takes
     * priority over the saved page.
     */
    int pendingPage = -1;
    /**
     * Last non-empty query sent to the database.
     */
    public String lastSearch;

    /**
     * Loading is asynchronous, so callers must not expect hadisIds or currentNave to have changed
     * when this returns.
     */
    private void loadNave(int nave, boolean scrollToLast) {
        new NaveLoadTask(nave, scrollToLast).execute();
    }

    /**
     * Derives the Arabic and translation sizes from one value: 48 gives fontSize 48, arabicSize 48
     * / 2 - 1 = 23 and translationSize 48 / 3 - 3 = 13.
     */
    private void applyTextSizes(int textSize) {
        fontSize = textSize;
        arabicSize = textSize / 2 - 1;
        translationSize = textSize / 3 - 3;
    }

    /**
     * Preference key for the saved page of the current list: "rabbana" for every entry (0),
     * "rabbana3" for category 3, and "rabbana-1" while bookmarks are loaded.
     */
    private String naveKey() {
        return currentNave == 0 ? titleKey : (titleKey + currentNave);
    }

    /**
     * Preference key for the last list shown, restored in onCreate when the intent gives no state.
     */
    private String stateKey() {
        return "STATE" + titleKey;
    }

    /**
     * Opens a category picker; the clicked position is passed straight to loadNave as the nave
     * number, so position 0 loads every entry and position n loads category n.
     */
    private void showNaveList() {
        final List<CategoryAdapter.CategoryItem> categories = database.getSections();

        final CategoryAdapter adapter = new CategoryAdapter(this, categories, currentNave);
        final DialogPlusBuilder searchDialog = DialogPlus.newDialog(this);
        searchDialog.setAdapter(adapter);

        searchDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final DialogPlus dialog, Object item, View itemView, final int position) {
                try {
                    // Moves the highlight from the adapter's previously selected row to the
                    // clicked one; failures are ignored because the highlight is cosmetic.
                    itemView.setBackgroundColor(selectedColor);
                    adapter.selectedView.setBackgroundColor(defaultBackground);
                } catch (Exception ignored) {
                }

                dialog.dismiss();
                toolbarTitle.setText(title);

                // Choosing a list drops any page requested by the intent, so the saved page of the
                // new list is shown.
                pendingPage = -1;
                loadNave(position, false);
                try {
                    // Leaving the bookmarks view through this dialog re-enables the bookmarks item
                    // that was disabled when it opened.
                    if (bookmarkItem != null) bookmarkItem.setEnabled(true);
                } catch (Exception ignored) {
                }
            }
        });

        searchDialog.setExpanded(true);
        searchDialog.create().show();
        final ListView lvBasicSample = (ListView) searchDialog.getHolder().getInflatedView();
        lvBasicSample.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Scrolls the dialog's list to the current category 300 ms after the dialog is shown
        // rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    lvBasicSample.setSelection(currentNave);
                } catch (Exception ignored) {
                }
            }
        }, 300);
    }

    /**
     * Opens a dialog with a slider from 30 to 65 whose label reads small up to 40, medium from 41
     * to 55 and large above 55; each move resizes the pages at once and saves the value.
     */
    private void showFontSizeDialog() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.font_size));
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
        // The label starts from the saved size; 50, for example, shows medium.
        radiusTitle.setText(getString(seekValue <= 40 ? R.string.small : (seekValue > 40 && seekValue <= 55) ? R.string.medium : R.string.large));
        DiscreteSeekBar seekBar = (DiscreteSeekBar) sweetAlertDialog.findViewById(R.id.seek_bar);

        seekBar.setMin(30);
        seekBar.setMax(65);
        seekBar.setProgress(seekValue);
        seekBar.setIndicatorPopupEnabled(true);

        int trackColor = ContextCompat.getColor(this, R.color.colorPrimaryDark),
                thumbColor = ContextCompat.getColor(this, R.color.soft_red);

        seekBar.setTrackColor(trackColor);
        seekBar.setScrubberColor(trackColor);
        seekBar.setRippleColor(trackColor);
        seekBar.setThumbColor(thumbColor, thumbColor);

        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                String currentTextValue = getString(value <= 40 ? R.string.small : (value > 40 && value <= 55) ? R.string.medium : R.string.large);
                radiusTitle.setText(currentTextValue);
                // Recomputes the three sizes and recreates the pages, since getItemPosition
                // returns POSITION_NONE, so fragments are rebuilt with the new sizes.
                applyTextSizes(value);
                pagerAdapter.notifyDataSetChanged();
                PreferenceStore.setFontSize(value);
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; searching
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // A search still running is cancelled, so only the latest text in the box is searched.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(false);
        }

        // Set before the task is built because SearchTask copies this field when it is
        // constructed.
        searchQuery = newText;
        searchTask = new SearchTask();
        searchTask.execute(newText);
        // Returning false lets the SearchView also apply its default handling of the change.
        return false;
    }

    /**
     * Adds the stored bookmarks to the in-memory set, first migrating any bookmarks kept in the
     * indexed format.
     */
    void loadFavorites() {
        SharedPreferences p = getSharedPreferences("rabbana_en", MODE_PRIVATE);

        // Migrates bookmarks stored in the older indexed format
        int count = p.getInt("Count", 0);
        if (count != 0) {
            for (int i_ = 0; i_ < count; i_++) {
                // Old entries stored zero-based values and the set holds them plus one; a stored 4
                // becomes id 5. A missing entry falls back to its index i_.
                favorites.add(p.getInt("fav_" + i_, i_) + 1);
            }
            // Writes the merged set in the JSON format read just below; the old entries are
            // dropped so that removed bookmarks do not come back.
            saveFavorites();
            p.edit().remove("Count").apply();
        }

        String json = p.getString(favoritesKey, "[]");
        Type type = new TypeToken<HashSet<Integer>>() {
        }.getType();
        // favorites is a set, so calling this again from onResume merges without duplicates.
        favorites.addAll(new Gson().<HashSet<Integer>>fromJson(json, type));
    }

    /**
     * Writes the whole set as one JSON array, replacing the previous value under favoritesKey.
     */
    void saveFavorites() {
        SharedPreferences prefs = getSharedPreferences("rabbana_en", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(favorites);
        prefsEditor.putString(favoritesKey, json);
        prefsEditor.apply();
    }

    /**
     * Back steps out one layer at a time: the open search first, then the bookmarks view, then the
     * page-number editor, and only then the activity itself.
     */
    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            KeyboardUtils.hideKeyboard(this, searchView);
            searchView.clearFocus();
            try {
                // Reloading the current list replaces the search results in hadisIds with that
                // list's ids.
                loadNave(currentNave, false);
                pager.setCurrentItem(pendingPage != -1 ? pendingPage : prefs.getInt(naveKey(), 0));
            } catch (RuntimeException re) {
            }
            return;
        }

        // The bookmarks view is recognised by the toolbar title text, so changing that title
        // elsewhere changes how back behaves.
        if (toolbarTitle.getText().toString().equals(getString(R.string.action_bookmarks))) {
            // Slides the top view up by its height, then snaps it back in through slideIn once the
            // list has been switched.
            final ObjectAnimator slideOut = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight());

            final ObjectAnimator slideIn = ObjectAnimator.ofFloat(topView, "translationY", topView.getHeight() / 6, 0);
            slideIn.setDuration(0);
            slideOut.setDuration(200);

            slideOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    slideIn.start();

                    toolbarTitle.setText(title);
                    // Returns to the list saved when bookmarks were opened; its page comes from
                    // the preference written at that moment.
                    loadNave(savedNave, false);
                    savedNave = 0;
                    if (bookmarkItem != null) bookmarkItem.setEnabled(true);

                    super.onAnimationEnd(animation);
                }
            });
            slideOut.start();

            return;
        }

        try {
            // If the current page shows its page-number editor, back closes it; a missing fragment
            // throws and falls through to the default back.
            if (pagerAdapter.getCurrentFragment().editLayout.getVisibility() == View.VISIBLE) {
                pagerAdapter.getCurrentFragment().numberView.setVisibility(View.VISIBLE);
                pagerAdapter.getCurrentFragment().editLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(this, pagerAdapter.getCurrentFragment().pageEditText);
                return;
            }
        } catch (Exception ignored) {
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called for its effect on the shared database instance; the returned value is not kept.
        DuaDatabase.getInstance(this);

        selectedColor = ContextCompat.getColor(this, R.color.list_selected_color);
        bottomBarColor = ContextCompat.getColor(this, R.color.dua_bottom_bar);

        title = getString(R.string.rabbana);
        titleKey = "rabbana";
        // The bookmark key is built from titleKey, so both must change together to keep existing
        // bookmarks readable.
        favoritesKey = titleKey + "favs";

        // The saved font size sets all three text sizes before any page is created.
        applyTextSizes(PreferenceStore.getFontSize());
        lineSpacing = PreferenceStore.getTranslation();

        setContentView(R.layout.hadis_main);
        topView = findViewById(R.id.top);
        this.adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("823DB0DA87C2E979ADA330DAD5A17755")
                .build();
        adView.loadAd(adRequest);

        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toolbar_text_slide_right_to_left);
        View root = findViewById(R.id.root);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        noBookmarksView = findViewById(R.id.no_bookmarks);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(bottomBarColor);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");

        int state = -1;
        this.pendingPage = -1;
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // The intent's "id" is one-based; id 5 asks for page 4. A missing "id" reads as 0
                // and so gives -1, meaning no page requested.
                pendingPage = intent.getExtras().getInt("id") - 1;
                // An intent "state" chooses the list directly; without one the list saved under
                // stateKey is used.
                state = intent.getExtras().getInt("state", -1);
            }
        } catch (Exception ignored) {
        }

        prefs = getSharedPreferences("rabbana_en", MODE_PRIVATE);
        // A first adapter so the pager has one before loading ends; NaveLoadTask replaces it when
        // the list arrives.
        pagerAdapter = new HadisPagerAdapter(getSupportFragmentManager(), titleKey);

        pager = root.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // The listener's own flag; it keeps pendingPage through the first selection and clears
            // it on any later one.
            boolean firstRun = true;

            // The first selection comes from restoring the page; later ones drop the requested page
            @Override
            public synchronized void onPageSelected(int i) {
                if (!firstRun) {
                    pendingPage = -1;
                }
                firstRun = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        TextView number = root.findViewById(R.id.number);
        // The list to open: the intent's state if given, else the one saved last, else every entry
        // (0).
        currentNave = state == -1 ? prefs.getInt(stateKey(), 0) : state;
        bottomNavigation = findViewById(R.id.bottom_navigation);

        bottomNavigation.getMenu().findItem(R.id.category).setTitle(R.string.bottom_);
        bottomNavigation.setItemBackgroundResource(R.color.dua_bottom_bar);

        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableItemShiftingMode(false);

        // Handles the bottom bar: bookmarks, category picker, page-number entry and previous and
        // next page, which cross into the neighbouring category at the ends of a category.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Toast toast;
                switch (item.getItemId()) {
                    case R.id.menu_item_bookmarks:
                        // Disabled so the view cannot be opened twice; re-enabled when another
                        // list is loaded.
                        item.setEnabled(false);
                        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight());

                        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(topView, "translationY", topView.getHeight() / 6, 0);
                        slideIn.setDuration(0);
                        slideOut.setDuration(200);

                        bookmarkItem = item;
                        // Records the list and page being left so back can restore them.
                        savedNave = currentNave;
                        prefs.edit().putInt(naveKey(), pager.getCurrentItem()).apply();

                        slideOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                slideIn.start();

                                toolbarTitle.setText(getString(R.string.action_bookmarks));
                                pendingPage = -1;
                                loadNave(-1, false);
                                super.onAnimationEnd(animation);
                            }
                        });
                        slideOut.start();
                        return true;
                    case R.id.category:
                        showNaveList();
                        break;
                    // Opens the current page's page-number editor, filled with the one-based page
                    // number and "/" plus the page count; for page 2 of 10 it shows 2 and /10.
                    case R.id.number:
                        if (pagerAdapter.getCurrentFragment() == null) break;
                        final View page = pagerAdapter.getCurrentFragment().titleView;
                        page.scrollTo(0, page.getTop());
                        pagerAdapter.getCurrentFragment().numberView.setVisibility(View.GONE);
                        pagerAdapter.getCurrentFragment().editLayout.setVisibility(View.VISIBLE);
                        pagerAdapter.getCurrentFragment().pageEditText.setText(String.valueOf(pager.getCurrentItem() + 1));
                        pagerAdapter.getCurrentFragment().maxView.setText("/" + pagerAdapter.getCount());
                        pagerAdapter.getCurrentFragment().pageEditText.requestFocus();

                        KeyboardUtils.showKeyboard(RabbanaActivity.this);

                        break;
                    case R.id.left:
                        // On the first page of a list that is not bookmarks, left moves to the
                        // previous category instead of the previous page.
                        if (!toolbarTitle.getText().toString().equals(getString(R.string.action_bookmarks)) && pager.getCurrentItem() == 0) {
                            // The list of every entry (0) has no previous list.
                            if (currentNave == 0) {
                                toast = Toast.makeText(RabbanaActivity.this, getString(R.string.start_nave), Toast.LENGTH_SHORT);
                                toast.show();
                                return true;
                            } else {
                                currentNave--;
                                // From category 1 the decrement gives 0, which is put back to 1,
                                // so left never reaches the list of every entry.
                                if (currentNave < 1) {
                                    currentNave = 1;
                                    toast = Toast.makeText(RabbanaActivity.this, getString(R.string.no_more_nave), Toast.LENGTH_SHORT);
                                    toast.show();
                                    return true;

                                }
                                List<String> naveList = database.getCategories();

                                pendingPage = -1;
                                // scrollToLast opens the previous category on its last page, as if
                                // the user had kept paging backwards.
                                loadNave(currentNave, true);
                                // Category names are indexed from zero while nave numbers start at
                                // 1, hence currentNave - 1.
                                toast = Toast.makeText(RabbanaActivity.this, naveList.get(currentNave - 1), Toast.LENGTH_SHORT);
                                toast.show();
                                return true;

                            }
                        }
                        // Elsewhere, and always in bookmarks, left moves one page back; on page 0
                        // that leaves the page unchanged.
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                        break;
                    case R.id.right:
                        // On the last page of a list that is not bookmarks, right moves to the
                        // next category instead of the next page.
                        if (!toolbarTitle.getText().toString().equals(getString(R.string.action_bookmarks)) && pager.getCurrentItem() + 1 == pagerAdapter.getCount()) {
                            if (currentNave == 0) {
                                toast = Toast.makeText(RabbanaActivity.this, getString(R.string.no_more_nave), Toast.LENGTH_SHORT);
                                toast.show();
                                return true;
                            } else {
                                currentNave++;
                                List<String> naveList = database.getCategories();

                                // Past the last category the increment is undone, so currentNave
                                // stays within 1 to the number of categories.
                                if (currentNave > naveList.size()) {
                                    currentNave--;
                                    toast = Toast.makeText(RabbanaActivity.this, getString(R.string.no_more_nave), Toast.LENGTH_SHORT);
                                    toast.show();
                                    return true;
                                }

                                // The next category opens on its first page: its saved page is
                                // reset to 0 and it becomes the list restored next time.
                                prefs.edit().putInt(naveKey(), 0).apply();
                                prefs.edit().putInt(stateKey(), currentNave).apply();
                                pendingPage = -1;
                                loadNave(currentNave, false);
                                toast = Toast.makeText(RabbanaActivity.this, naveList.get(currentNave - 1), Toast.LENGTH_SHORT);
                                toast.show();
                                return true;

                            }
                        }
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        break;
                }

                return true;
            }
        });
        // Bookmarks are loaded before the first list so that opening bookmarks reads a filled set.
        loadFavorites();
        try {
            loadNave(currentNave, false);
        } catch (RuntimeException re) {
        }
        // Asks InterstitialAdManager for an ad after its default delay.
        InterstitialAdManager.requestDelayedAd(InterstitialAdManager.defaultDelay);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.dua_re, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The search listener is attached here, so searching only works once the options menu has
        // been created.
        searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            adView.destroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Read before onBackPressed runs, because leaving the bookmarks view changes the title
            // text.
            boolean wasBookmark = toolbarTitle.getText().toString().equals(getString(R.string.action_bookmarks));
            this.onBackPressed();
            // After leaving the bookmarks view the up press is consumed so it does not also reach
            // the base handling.
            if (wasBookmark) {
                return true;
            }
        } else if (item.getItemId() == R.id.size) {
            showFontSizeDialog();
        } else if (item.getItemId() == R.id.share && pagerAdapter.getCurrentFragment() != null) {
            android.content.Intent sendIntent = new android.content.Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            // Shares the current page's shareText with a fixed suffix; the item is skipped when no
            // page is current.
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, pagerAdapter.getCurrentFragment().shareText + " - https://app.example/share");
            sendIntent.setType("text/plain");
            startActivity(android.content.Intent.createChooser(sendIntent, getString(R.string.action_share_title)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        MuslimDailyApplication.markInBackground();
        super.onPause();
        try {
            View view = getCurrentFocus();
            KeyboardUtils.hideKeyboard(this, view);
            // Clears focus from whatever view holds it; with no focused view the null throws and
            // is ignored.
            view.clearFocus();
        } catch (Exception ignored) {
        }
        // The position is saved only for a real list: not in the bookmarks view and not while
        // showing the page requested by the intent.
        if (!toolbarTitle.getText().toString().equals(getString(R.string.action_bookmarks)) && pendingPage == -1) {
            prefs.edit().putInt(naveKey(), pager.getCurrentItem()).apply();
            prefs.edit().putInt(stateKey(), currentNave).apply();
        }
        try {
            adView.pause();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MuslimDailyApplication.markInForeground();
        // Restores the requested or saved page; while the list is still loading the pager may have
        // fewer pages, and NaveLoadTask sets the page again when it ends.
        pager.setCurrentItem(pendingPage != -1 ? pendingPage : prefs.getInt(naveKey(), 0));
        // Picks up bookmarks stored while the activity was paused.
        loadFavorites();
        try {
            adView.resume();
        } catch (Exception ignored) {
        }
    }

    /**
     * Serves one HadithFragment per id in hadisIds and tracks the page now shown.
     */
    public class HadisPagerAdapter extends FragmentStatePagerAdapter {

        String title;
        private HadithFragment currentFragment;

        HadisPagerAdapter(FragmentManager fragmentManager, String title) {
            super(fragmentManager);
            this.title = title;
        }

        @Override
        public int getCount() {
            return hadisIds.size();
        }

        // Recreates every page whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds
            // all fragments from the current ids and text sizes.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Updated whenever the pager changes its primary page; other code reads it through
            // getCurrentFragment and it is null before any page is shown.
            currentFragment = (HadithFragment) object;
            // Marks the search text on the page shown; the text is null after a list load, since
            // NaveLoadTask clears it.
            if (currentFragment != null)
                currentFragment.highlightMatches(searchQuery, RabbanaActivity.this);
        }

        @Override
        public Fragment getItem(int position) {
            int id = (int) getHadisId(position);
            // The one-based page number shown on the page; for a list without repeats this is
            // position + 1.
            final int pageNumber = hadisIds.indexOf(id) + 1;

            return HadithFragment.newInstance(id, pageNumber, title, fontSize, arabicSize, translationSize, lineSpacing);
        }

        public long getHadisId(int position) {
            return hadisIds.get(position);
        }

        public HadithFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * Loads the ids of one list off the main thread behind a progress dialog, then installs them
     * in a new adapter and picks the starting page.
     */
    private class NaveLoadTask extends AsyncTask<Void, Integer, List<Integer>> {
        int nave;
        SweetAlertDialog progressDialog;

        boolean scrollToLast;

        public NaveLoadTask(int nave, boolean scrollToLast) {
            this.nave = nave;
            this.scrollToLast = scrollToLast;
        }

        // nave 0 loads every entry, -1 loads the bookmarks, anything else one category
        @Override
        protected List<Integer> doInBackground(Void... voids) {
            // The database field is assigned here, so code that uses database, such as the
            // category picker and search, relies on a load having run.
            database = new DuaDatabase(RabbanaActivity.this);
            totalCount = database.getCount();

            List<Integer> idList = new ArrayList<>();
            idList.clear();
            // A load ends any search, so pages no longer highlight the old query.
            searchQuery = null;
            if (nave == 0) {
                // Only the size of the returned collection is used; the pages hold ids 1 to that
                // size in order.
                Collection<Integer> ids = IndexShuffler.shuffledIndices(database, titleKey);
                for (int i = 1; i <= ids.size(); i++) {
                    idList.add(i);
                }
            } else if (nave != -1) {
                List<String> naveList = database.getCategories();

                // Category n reads the name at index n - 1 of getCategories; 3 reads the third
                // name.
                Collection<Integer> naveIds = database.getIdsByCategory(naveList.get(nave - 1));
                idList.addAll(naveIds);
            } else {
                // Bookmarks come in the set's iteration order.
                idList.addAll(favorites);
                if (idList.isEmpty()) {
                    // -9 marks an empty bookmark list
                    idList.add(-9);
                }
            }
            return idList;
        }

        @Override
        protected void onPostExecute(List<Integer> idList) {
            // currentNave changes only when the load ends, so naveKey still refers to the previous
            // list until then.
            currentNave = nave;
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // The -9 entry is removed so the pager shows no pages, and the empty-bookmarks
                // message is shown instead.
                if (idList.size() == 1 && idList.get(0) == -9) {
                    idList.clear();
                    noBookmarksView.setVisibility(View.VISIBLE);
                } else {
                    noBookmarksView.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
            hadisIds.clear();
            hadisIds.addAll(idList);
            // A fresh adapter makes the pager drop its old pages and build new ones from the
            // refilled hadisIds.
            pagerAdapter = new HadisPagerAdapter(getSupportFragmentManager(), titleKey);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pendingPage != -1 ? pendingPage : prefs.getInt(naveKey(), 0));
            // scrollToLast sets the last page and saves it. Otherwise the requested page, or the
            // saved page for this nave, is used.
            if (scrollToLast) {
                // For a list of 12 pages, last is 11; it is saved as this list's page and the list
                // as the last shown.
                int last = pagerAdapter.getCount() - 1;
                prefs.edit().putInt(naveKey(), last).apply();
                prefs.edit().putInt(stateKey(), currentNave).apply();
                pager.setCurrentItem(last);
            } else {
                pager.setCurrentItem(pendingPage != -1 ? pendingPage : prefs.getInt(naveKey(), 0));
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(RabbanaActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(getString(R.string.wait));
            progressDialog.show();
        }
    }

    /**
     * Searches the database off the main thread and shows the matching ids, keeping the current
     * list when nothing matches.
     */
    private class SearchTask extends AsyncTask<String, String, List<Integer>> {

        // The query this search was started with; a load started meanwhile clears the activity's.
        private final String searchQuery = RabbanaActivity.this.searchQuery;

        private SweetAlertDialog progressDialog;

        @Override
        protected List<Integer> doInBackground(String... params) {
            // Reads the text from the argument passed to execute, which is the same text copied
            // into the field above.
            String searchQuery = params[0];
            // An empty query returns no ids without touching the database or lastSearch.
            if ("".equals(searchQuery)) {
                return new ArrayList<>(0);
            }
            lastSearch = searchQuery;
            return database.search(searchQuery);
        }

        @Override
        protected void onPostExecute(final List<Integer> searchedIds) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!searchedIds.isEmpty()) {
                // The adapter now reads the search result list. An empty result keeps the previous
                // list and shows a message instead (none for an empty query).
                hadisIds = searchedIds;
            } else if (!searchQuery.equals("")) {
                Toast.makeText(RabbanaActivity.this, getString(R.string.hisnul_, searchQuery), Toast.LENGTH_LONG).show();
            }

            // The count of matches, shown in a second message for any non-empty query, including 0
            // when nothing matched.
            int foundHadis = searchedIds.size();
            if (!searchQuery.equals("")) {
                int totalHadis = database.getCount();

                totalCount = pagerAdapter.getCount();

                Toast.makeText(RabbanaActivity.this, getString(R.string.foundXHadis, foundHadis + ""), Toast.LENGTH_LONG).show();
            }
            // A cancelled search does not change the pages; the next search shows its own results.
            if (!isCancelled()) {
                pagerAdapter.notifyDataSetChanged();
                // Setting the adapter again and moving to page 0 shows the first match.
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(0);
            }
            try {
                searchView.clearFocus();
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new SweetAlertDialog(RabbanaActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(getString(R.string.wait));
            progressDialog.show();
        }

        @Override
        protected void onCancelled() {
            // A cancelled search still has its progress dialog open, so it is closed here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
