/*
 * Drives the Rabbana screen through its pager, bottom navigation, search and bookmark button,
 * waiting on asynchronous loads with the shared Readers helpers. open sets up the activity and
 * blocks until the pager has pages and a current fragment. page then returns that fragment's view
 * for text lookups. Bookmarks are read from the "rabbana_en" preferences, so the bookmark test
 * checks them across three separate activity instances.
 */
package com.melsarix.toolkit.muslim.daily.truth.rabbana;

import static com.melsarix.toolkit.muslim.daily.truth.hadis.Readers.await;
import static com.melsarix.toolkit.muslim.daily.truth.hadis.Readers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.hadis.Readers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RabbanaTest {

    @Before
    public void setUp() {
        Readers.fresh();
    }

    /**
     * Waits for both a non-zero page count and a current fragment, because pages load
     * asynchronously and page() would fail on a null fragment.
     */
    static ActivityController<RabbanaActivity> open() throws InterruptedException {
        ActivityController<RabbanaActivity> c = Robolectric.buildActivity(RabbanaActivity.class).setup();
        await(() -> c.get().pagerAdapter.getCount() > 0 && c.get().pagerAdapter.getCurrentFragment() != null);
        return c;
    }

    /**
     * Callers must first await a non-null current fragment, or getView is called on null.
     */
    static View page(RabbanaActivity a) {
        return a.pagerAdapter.getCurrentFragment().getView();
    }

    @Test
    public void categorySwitchAndNextAcrossTheCategoryEnd() throws Exception {
        RabbanaActivity a = open().get();
        // The unfiltered list starts with 6 duas.
        assertEquals(6, a.pagerAdapter.getCount());
        a.bottomNavigation.setSelectedItemId(R.id.category);
        // Selecting the category tab shows a chooser, and index 1 is picked from it. The list then
        // narrows to the 3 duas of that category.
        Readers.pick(a.getWindow().getDecorView(), 1);
        await(() -> a.pagerAdapter.getCount() == 3 && a.pagerAdapter.getCurrentFragment() != null);
        assertEquals("Surah Al-Baqarah", text(page(a), R.id.category));

        // Moves to the last of the 3 pages, so pressing next (R.id.right) crosses into the
        // following category. That category holds 1 dua and announces its name in a toast.
        a.pager.setCurrentItem(2);
        a.bottomNavigation.setSelectedItemId(R.id.right);
        await(() -> a.pagerAdapter.getCount() == 1 && a.pagerAdapter.getCurrentFragment() != null);
        assertEquals("Surah Al-Imran", ShadowToast.getTextOfLatestToast());
        assertEquals("Al-Imran 3:8", text(page(a), R.id.reference));

        // Pressing previous (R.id.left) from that single page goes back to the earlier category
        // and lands on its last page, index 2, not its first.
        a.bottomNavigation.setSelectedItemId(R.id.left);
        await(() -> a.pagerAdapter.getCount() == 3 && a.pager.getCurrentItem() == 2);
        assertEquals("Surah Al-Baqarah", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestedPageIsKept() throws Exception {
        // Opening with "id" 5 is expected to rest the pager on index 4 of the 6 duas, where the
        // dua referenced 7:23 sits.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), RabbanaActivity.class)
                .putExtra("id", 5).putExtra("state", 0);
        RabbanaActivity a = Robolectric.buildActivity(RabbanaActivity.class, intent).setup().get();
        await(() -> a.pagerAdapter.getCount() == 6 && a.pagerAdapter.getCurrentFragment() != null && a.pager.getCurrentItem() == 4);
        assertEquals("Al-A'raf 7:23", text(page(a), R.id.reference));
    }

    @Test
    public void bookmarkAddAndRemoveSurviveReopening() throws Exception {
        // one bookmark in the old indexed format: dua 2
        RuntimeEnvironment.getApplication().getSharedPreferences("rabbana_en", Context.MODE_PRIVATE).edit()
                .putInt("Count", 1).putInt("fav_0", 1).commit();
        ActivityController<RabbanaActivity> c = open();
        assertTrue(c.get().favorites.contains(2));
        // Clicking the favourite button on the first page adds dua 1, so the set now holds both 1
        // and 2.
        page(c.get()).findViewById(R.id.animFAV).performClick();
        assertTrue(c.get().favorites.contains(1));
        // The full teardown lets the reopened instance below read whatever the first one stored.
        c.pause().stop().destroy();

        c = open();
        RabbanaActivity a = c.get();
        assertTrue(a.favorites.contains(1));
        a.pager.setCurrentItem(1);
        // Waits until the page at index 1 shows 2:201, the dua stored as 2, before toggling it
        // off.
        await(() -> a.pagerAdapter.getCurrentFragment() != null && "Al-Baqarah 2:201".equals(text(page(a), R.id.reference)));
        page(a).findViewById(R.id.animFAV).performClick();
        assertFalse(a.favorites.contains(2));
        c.pause().stop().destroy();

        RabbanaActivity b = open().get();
        assertTrue(b.favorites.contains(1));
        assertFalse(b.favorites.contains(2));
        // The bookmarks tab shows only favourites, so with dua 1 left the pager has a single page.
        b.bottomNavigation.setSelectedItemId(R.id.menu_item_bookmarks);
        await(() -> b.pagerAdapter.getCount() == 1 && b.pagerAdapter.getCurrentFragment() != null);
        assertEquals("Al-Baqarah 2:127", text(page(b), R.id.reference));
    }

    @Test
    public void searchFindsAndCounts() throws Exception {
        RabbanaActivity a = open().get();
        SearchView search = Readers.search(a);
        // Expands the search view so its query listener is active; the query is set without
        // submitting.
        search.setIconified(false);
        search.setQuery("our lord, give", false);
        await(() -> a.pagerAdapter.getCount() == 1);
        assertEquals("Found: 1", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        search.setQuery("", false);
        // After pending work is let run, an empty query must produce no count toast.
        Readers.settle();
        assertEquals(0, ShadowToast.shownToastCount());
        search.setQuery("camel", false);
        // Waits for the shown toast count to reach 2 before reading the latest, which must report
        // no match for a word no dua contains.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Found: 0", ShadowToast.getTextOfLatestToast());
        // Back with the search open restores the whole list, and a later search still runs
        // tasks run in the order started, as on a busy device
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a.onBackPressed();
        await(() -> a.pagerAdapter.getCount() == 6);
        search.setIconified(false);
        search.setQuery("our lord, give", false);
        await(() -> a.pagerAdapter.getCount() == 1);
    }
}
