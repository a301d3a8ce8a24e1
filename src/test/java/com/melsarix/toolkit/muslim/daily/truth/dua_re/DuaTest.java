/*
 * Robolectric tests of the dua reader: opening it from the home card, browsing by category,
 * bookmarking, searching and the empty-bookmarks case. Each test starts from Readers.fresh(),
 * opens DuaReActivity through open(), which waits until the pager has pages and a current
 * fragment, and then reads the visible page through page(). Asynchronous loading is awaited by
 * polling a condition rather than by fixed delays, so assertions only run once the pager holds the
 * expected number of pages.
 */
package com.melsarix.toolkit.muslim.daily.truth.dua_re;

import static com.melsarix.toolkit.muslim.daily.truth.hadis.Readers.await;
import static com.melsarix.toolkit.muslim.daily.truth.hadis.Readers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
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
public class DuaTest {

    @Before
    public void setUp() {
        Readers.fresh();
    }

    /**
     * Runs the full create/start/resume setup, then blocks until at least one page exists and its
     * fragment is attached; without the wait, page() would dereference a null fragment.
     */
    static ActivityController<DuaReActivity> open(Intent intent) throws InterruptedException {
        ActivityController<DuaReActivity> c = Robolectric.buildActivity(DuaReActivity.class, intent).setup();
        await(() -> c.get().pagerAdapter.getCount() > 0 && c.get().pagerAdapter.getCurrentFragment() != null);
        return c;
    }

    /**
     * Assumes the pager's current fragment has already been created, which open() and the awaits
     * guarantee.
     */
    static View page(DuaReActivity reader) {
        return reader.pagerAdapter.getCurrentFragment().getView();
    }

    @Test
    public void homeDuaCardOpensThatDuaInTheReader() throws Exception {
        MainActivity home = Readers.home();
        View card = home.findViewById(R.id.card_dua_of_day);
        String arabic = text(card, R.id.txtDua);
        card.findViewById(R.id.read_duassss).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // State 0 is the value the home card sends; the reader is then expected to show the full
        // list rather than a category or bookmarks.
        assertEquals(0, intent.getIntExtra("state", -1));

        DuaReActivity reader = open(intent).get();
        // The extra id is 1-based and the pager index is 0-based, so id 4 means pager item 3.
        assertEquals(intent.getIntExtra("id", 0) - 1, reader.pager.getCurrentItem());
        assertEquals(arabic, text(page(reader), R.id.arabic));
        // The counter reads "id/6" because the full list holds six duas, as the next test also
        // asserts.
        assertEquals(intent.getIntExtra("id", 0) + "/6", text(page(reader), R.id.number));
    }

    @Test
    public void categoriesSearchAndBookmarks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuaReActivity.class);
        ActivityController<DuaReActivity> c = open(intent);
        DuaReActivity reader = c.get();
        assertEquals(6, reader.pagerAdapter.getCount());

        reader.bottomNavigation.setSelectedItemId(R.id.category);
        // Picks the fourth entry (index 3) of the category list; that category holds two duas, the
        // first being "Before eating" under "Food".
        Readers.pick(reader.getWindow().getDecorView(), 3);
        await(() -> reader.pagerAdapter.getCount() == 2 && reader.pagerAdapter.getCurrentFragment() != null);
        assertEquals("Food", text(page(reader), R.id.category));
        assertEquals("Before eating", text(page(reader), R.id.chapter));

        page(reader).findViewById(R.id.animFAV).performClick();
        // Destroying and reopening with the same intent checks that the chosen category and the
        // bookmark both outlive the activity.
        c.pause().stop().destroy();
        DuaReActivity again = open(intent).get();
        assertEquals(2, again.pagerAdapter.getCount());
        // Bookmarks are stored by dua id, and the bookmarked page is dua 5.
        assertTrue(again.favorites.contains(5));

        androidx.appcompat.widget.SearchView search = Readers.search(again);
        search.setIconified(false);
        search.setQuery("in the name of allah", false);
        await(() -> again.pagerAdapter.getCount() == 3);
        assertEquals("Found: 3", ShadowToast.getTextOfLatestToast());
        // Clearing the query must not raise a fresh result toast, so the latest toast text is
        // still the earlier one.
        search.setQuery("", false);
        Readers.settle();
        assertEquals("Found: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // Back with the search open restores the category quietly, and a later search still runs
        search.setQuery("in the name of allah", false);
        Readers.settle();
        // tasks run in the order started, as on a busy device
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowToast.reset();
        again.onBackPressed();
        await(() -> again.pagerAdapter.getCount() == 2);
        Readers.settle();
        // Resetting the toast record before Back makes this count prove that restoring the
        // category shows no "Found" toast.
        assertEquals(0, ShadowToast.shownToastCount());
        search.setIconified(false);
        search.setQuery("in the name of allah", false);
        await(() -> again.pagerAdapter.getCount() == 3);
    }

    @Test
    public void withNoBookmarksTheNumberTabAndShareDoNothing() throws Exception {
        DuaReActivity reader = open(new Intent(RuntimeEnvironment.getApplication(), DuaReActivity.class)).get();
        // With nothing bookmarked, the bookmarks tab leaves the pager empty.
        reader.bottomNavigation.setSelectedItemId(R.id.menu_item_bookmarks);
        await(() -> reader.pagerAdapter.getCount() == 0);
        reader.bottomNavigation.setSelectedItemId(R.id.number);
        shadowOf(reader).clickMenuItem(R.id.share);
        // Neither the number tab nor share may finish the screen or launch anything when there is
        // no page to act on.
        assertFalse(reader.isFinishing());
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
    }
}
