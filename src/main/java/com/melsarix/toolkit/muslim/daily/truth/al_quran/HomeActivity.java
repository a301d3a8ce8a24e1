/*
 * Shows a three-page tabbed screen of surahs, juz and bookmarks under a toolbar with a search
 * action. On creation it runs a background task that loads a slide animation and inflates three
 * custom tab labels. Then, on the UI thread, it binds the pager to the tab strip, recolors the
 * labels as pages change and loads a banner ad. Search text goes to the filter of the adapter on
 * whichever page selectedTab names, and collapsing the search restores that page's list after a
 * short delay. The pager adapter overwrites the fragment fields with the instances it attaches,
 * and the ad view is paused, resumed and destroyed with the activity.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.SurahAdapter2;

public class HomeActivity extends AppCompatActivity implements SurahListFragment.OnCompleteListener {

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawables can be loaded from resources through the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so every instance shares it; onResume clears it and nothing in this class sets it
     * true.
     */
    public static boolean isPaused = false;
    /**
     * Static, and assigned only in the setup task's onPostExecute, so it is null until that task
     * finishes.
     */
    public static TabLayout tabLayout;
    Animation slide_in_animation;
    AdView adView;
    TextView firstTabText;
    TextView secondTabText;
    TextView thirdTabText;
    /**
     * Index of the current page, where 0 is the surah list, 1 the juz list and 2 the bookmarks. It
     * starts at 0 and changes only in onPageSelected, and both the search listener and the
     * collapse handler branch on it.
     */
    int selectedTab;
    /**
     * The three fragments are kept as fields, and the pager replaces them with the instances it
     * actually shows, so that the pager, the search listener and the collapse handler all address
     * the same instances.
     */
    SurahListFragment2 surahFragment = new SurahListFragment2();
    SurahListFragment juzFragment = new SurahListFragment();
    BookmarkFragment bookmarksFragment = new BookmarkFragment();
    public SearchView searchView;
    int selectedTextColor = Color.parseColor("#ffffff");
    /**
     * ARGB white with alpha 0x66, about 40% opacity, used to dim the labels of pages that are not
     * selected.
     */
    int unselectedTextColor = Color.parseColor("#66ffffff");
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Builds the pager adapter and the three tab labels. The first label keeps the layout's own
     * text color while the other two start dimmed, which matches the initial page 0.
     */
    private void initTabViews() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        firstTabText = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_text, null);

        secondTabText = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_text, null);
        secondTabText.setTextColor(unselectedTextColor);

        thirdTabText = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_text, null);
        thirdTabText.setTextColor(unselectedTextColor);
    }

    @Override
    public void onBackPressed() {
        try {
            SurahAdapter2.highlightEnabled = true;
            super.onBackPressed();
        } catch (Exception e) {

        }
        // When this activity is alone in its task, the main screen is started so that leaving here
        // does not empty the task.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT > 9) {
            // Installs a thread policy that permits every operation, so no StrictMode thread check
            // fires for work done on this thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.read_quran);

        // The pager and tabs are not built here but in the task's onPostExecute, so until that
        // runs viewPager, tabLayout and adView are still null.
        SetupTask setupTask = new SetupTask();
        setupTask.execute();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_quran, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        Drawable drawable = searchItem.getIcon();
        if (drawable != null) {
            // mutate gives this drawable its own state, so the white tint does not carry over to
            // other uses of the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            searchItem.setIcon(drawable);
        }

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // After 400 ms the list on the current page is restored: page 0 scrolls back to
                // its last position, and pages 1 and 2 reload their lists.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (selectedTab == 0) {
                            surahFragment.scrollToLastPosition();
                        } else if (selectedTab == 1) {
                            juzFragment.refreshList();
                        } else if (selectedTab == 2) {
                            bookmarksFragment.refreshList();
                        }
                    }
                }, 400L);

                return true;

            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        // Ties the search view to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering runs on every text change, against the current page only; typing on
                // page 1, for example, filters only juzFragment's list. It relies on that
                // fragment's adapter field already being set.
                if (selectedTab == 0) {
                    surahFragment.adapter.getFilter().filter(query);

                } else if (selectedTab == 1) {
                    juzFragment.adapter.getFilter().filter(query);
                } else if (selectedTab == 2) {
                    bookmarksFragment.adapter.getFilter().filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        try {
            // adView is set only in onPostExecute and may be null here; the catch covers that
            // case, and the same holds in onPause and onResume.
            adView.destroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Every new intent delivered here starts another HomeActivity carrying a "Setting" extra
        // of "x".
        Intent intent_object = new Intent(HomeActivity.this, HomeActivity.class);
        intent_object.putExtra("Setting", "x");
        startActivity(intent_object);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            adView.pause();
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        try {
            adView.resume();
        } catch (Exception e) {

        }
        super.onResume();
    }

    /**
     * FragmentPagerAdapter keeps one fragment per position in the fragment manager and calls
     * getItem only when none exists yet for that position.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns either the fragment from getItem or one the fragment
            // manager already holds, for example after recreation, so the matching field is
            // repointed to it. The casts must follow the same position order as getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    surahFragment = (SurahListFragment2) fragment;
                    break;
                case 1:
                    juzFragment = (SurahListFragment) fragment;
                    break;
                case 2:
                    bookmarksFragment = (BookmarkFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return surahFragment;
                case 1:
                    return juzFragment;
                case 2:
                    return bookmarksFragment;
            }

            // Reached only for positions outside 0 to 2, which getCount of 3 excludes.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.surah);
                case 1:
                    return getString(R.string.juz_fragment);
                case 2:
                    return getString(R.string.action_bookmarks);
            }

            return null;
        }
    }

    public class SetupTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Besides the animation, this builds the adapter and tab labels, so those fields are
            // set before onPostExecute reads them.
            slide_in_animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_slide_in_left);
            initTabViews();

            return null;

        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after doInBackground returns, which is where the view lookups
            // and pager binding happen.
            viewPager = findViewById(R.id.container);
            viewPager.setAdapter(pagerAdapter);

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(View.INVISIBLE);

            // setupWithViewPager created one tab per page from getCount, so tabs 0 to 2 exist and
            // each gets its pre-inflated label.
            tabLayout.getTabAt(0).setCustomView(firstTabText);
            tabLayout.getTabAt(1).setCustomView(secondTabText);
            tabLayout.getTabAt(2).setCustomView(thirdTabText);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // With the search open, switching pages submits an empty query. Because
                    // selectedTab still holds the old page at this point, onQueryTextChange clears
                    // the filter on the page being left.
                    if (!searchView.isIconified()) {
                        searchView.setQuery("", true);
                    }

                    selectedTab = position;
                    // Exactly one label becomes white; selecting position 2, for example, dims the
                    // first two and whitens the third.
                    if (position == 0) {
                        secondTabText.setTextColor(unselectedTextColor);
                        thirdTabText.setTextColor(unselectedTextColor);
                        firstTabText.setTextColor(selectedTextColor);

                    } else if (position == 1) {
                        firstTabText.setTextColor(unselectedTextColor);
                        thirdTabText.setTextColor(unselectedTextColor);
                        secondTabText.setTextColor(selectedTextColor);

                    } else {
                        firstTabText.setTextColor(unselectedTextColor);
                        secondTabText.setTextColor(unselectedTextColor);
                        thirdTabText.setTextColor(selectedTextColor);
                    }
                }
            });

            // With three pages and a limit of 3, all three fragments stay created, so filter and
            // refresh calls reach live fragments whichever tab is shown.
            viewPager.setOffscreenPageLimit(3);

            try {
                // Any failure while finding the view or loading the ad is caught and ignored, and
                // adView then stays null.
                adView = findViewById(R.id.adView_);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                adView.loadAd(adRequest);
            } catch (Exception ex) {

            }
        }
    }

}
