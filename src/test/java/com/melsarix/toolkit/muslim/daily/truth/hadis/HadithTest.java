/*
 * Robolectric tests of the hadith screens: the collection list and its search, the reader's jump,
 * bookmark, search and book filter, the home card that reopens the last hadith read, and the
 * download of a database that is not on the device. Each test starts with Readers.fresh() clearing
 * cached settings and database helpers. Data loads off the main thread, so each step that depends
 * on it calls await. await idles the main looper in 10 ms sleeps, up to about five seconds, until
 * a condition holds, and fails the test if it never does. open() builds the reader for a named
 * collection and returns once it has a current page.
 */
package com.melsarix.toolkit.muslim.daily.truth.hadis;

import static com.melsarix.toolkit.muslim.daily.truth.hadis.Readers.await;
import static com.melsarix.toolkit.muslim.daily.truth.hadis.Readers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;
import com.melsarix.toolkit.muslim.daily.truth.utils.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.hadith.HadithCollectionActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HadithTest {

    @Before
    public void setUp() {
        Readers.fresh();
    }

    /**
     * Both conditions are needed because page() reads the current fragment's view.
     */
    static ActivityController<HadisActivity> open(String collection) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HadisActivity.class).putExtra("author_name", collection);
        ActivityController<HadisActivity> c = Robolectric.buildActivity(HadisActivity.class, intent).setup();
        await(() -> c.get().pagerAdapter.getCount() > 0 && c.get().pagerAdapter.getCurrentFragment() != null);
        return c;
    }

    /**
     * Throws a NullPointerException when there is no current fragment, so callers wait for one
     * first.
     */
    static View page(HadisActivity reader) {
        return reader.pagerAdapter.getCurrentFragment().getView();
    }

    @Test
    public void listShowsCollectionsAndATapOpensTheReader() throws Exception {
        HadithCollectionActivity list = Robolectric.buildActivity(HadithCollectionActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.collection_list);
        // Three collections are expected from the database.
        await(() -> rows.getAdapter().getItemCount() == 3);
        // Exact 480 × 2000 pixel specs give the RecyclerView room to lay out its rows, so
        // getChildAt(1) exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        assertEquals("Sahih Muslim", text(rows.getChildAt(1), R.id.translate_textView));
        assertEquals("Hadiths: 3", text(rows.getChildAt(1), R.id.verses));
        rows.getChildAt(1).performClick();
        // Tapping the second row stores position 1 and starts the reader with that collection's
        // name.
        assertEquals(1, PreferenceStore.getHadithPosition());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("Sahih Muslim", intent.getStringExtra("author_name"));

        HadisActivity reader = Robolectric.buildActivity(HadisActivity.class, intent).setup().get();
        await(() -> reader.pagerAdapter.getCurrentFragment() != null);
        // The counter reads "1/3": the first of three hadiths.
        assertEquals("1/3", text(page(reader), R.id.number));
        assertTrue(text(page(reader), R.id.hadis).contains("utter good words"));
    }

    @Test
    public void collectionSearchKeepsTheCollectionsWithAMatchingBook() throws Exception {
        HadithCollectionActivity list = Robolectric.buildActivity(HadithCollectionActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.collection_list);
        await(() -> rows.getAdapter().getItemCount() == 3);
        SearchView search = Readers.search(list);
        // "purification" matches books in one collection, a longer query matches none, and an
        // empty query brings all three back.
        search.setQuery("purification", false);
        await(() -> rows.getAdapter().getItemCount() == 1);
        search.setQuery("purificationx", false);
        await(() -> rows.getAdapter().getItemCount() == 0);
        search.setQuery("", false);
        await(() -> rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void readerJumpsStarsSearchesAndFiltersBooks() throws Exception {
        // Creates the shared app.hadith database instance before the reader opens.
        app.hadith.HadithDatabase.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<HadisActivity> c = open("Sahih al-Bukhari");
        HadisActivity reader = c.get();
        // Sahih al-Bukhari holds four hadiths here.
        assertEquals(4, reader.pagerAdapter.getCount());

        // jump to number 3
        page(reader).findViewById(R.id.number).performClick();
        ((android.widget.EditText) page(reader).findViewById(R.id.nr)).setText("3");
        page(reader).findViewById(R.id.go).performClick();
        // Number 3 lands on pager index 2, since pager items count from zero.
        assertEquals(2, reader.pager.getCurrentItem());

        // star it; it is still starred after reopening, and it is the one bookmark
        await(() -> reader.pagerAdapter.getCurrentFragment() != null && page(reader) != null
                && text(page(reader), R.id.reference).equals("Sahih al-Bukhari 10"));
        page(reader).findViewById(R.id.animFAV).performClick();
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        // Destroying and reopening makes the reader load its stored state: favorites holds 3, the
        // number and not the pager index, and the pager returns to index 2.
        c.pause().stop().destroy();
        HadisActivity again = open("Sahih al-Bukhari").get();
        assertTrue(again.favorites.contains(3));
        assertEquals(2, again.pager.getCurrentItem());
        again.bottomNavigation.setSelectedItemId(R.id.menu_item_bookmarks);
        // The bookmarks tab narrows the pager to the one starred hadith; back restores all four.
        await(() -> again.pagerAdapter.getCount() == 1 && again.pagerAdapter.getCurrentFragment() != null);
        assertEquals("Sahih al-Bukhari 10", text(page(again), R.id.reference));
        again.onBackPressed();
        await(() -> again.pagerAdapter.getCount() == 4);

        // search
        SearchView search = Readers.search(again);
        search.setIconified(false);
        search.setQuery("zakat", false);
        // The toast reports how many hadiths matched.
        await(() -> again.pagerAdapter.getCount() == 1 && again.pagerAdapter.getCurrentFragment() != null);
        assertEquals("Found: 1", ShadowToast.getTextOfLatestToast());
        assertEquals("Sahih al-Bukhari 8", text(page(again), R.id.reference));
        // Back with the search open restores the list, quietly, and a later search still runs
        // tasks run in the order started, as on a busy device
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Toasts are cleared so the count below covers only what follows back.
        ShadowToast.reset();
        again.onBackPressed();
        await(() -> again.pagerAdapter.getCount() == 4);
        // settle() lets any late work finish; zero toasts then shows that back did not announce a
        // result.
        Readers.settle();
        assertEquals(0, ShadowToast.shownToastCount());
        search.setIconified(false);
        search.setQuery("zakat", false);
        // A search after back still narrows the list to one.
        await(() -> again.pagerAdapter.getCount() == 1);
        again.onBackPressed();

        // the books: "Belief" holds three of the four
        await(() -> again.pagerAdapter.getCount() == 4);
        again.bottomNavigation.setSelectedItemId(R.id.category);
        // The category tab opens a DialogPlus list; row 2 is the "Belief" book, which leaves three
        // of the four hadiths.
        Readers.pick(again.getWindow().getDecorView(), 2);
        await(() -> again.pagerAdapter.getCount() == 3 && again.pagerAdapter.getCurrentFragment() != null);
        assertEquals("Belief", text(page(again), R.id.category));
    }

    @Test
    public void homeCardShowsTheLastReadHadithAndOpensIt() throws Exception {
        app.hadith.HadithDatabase.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<HadisActivity> c = open("Sahih Muslim");
        // Reading pager index 2 and closing the reader records that hadith as the last one read.
        c.get().pager.setCurrentItem(2);
        c.pause().stop().destroy();

        // Readers.home() saves the Mecca place and starts MainActivity with its cards.
        MainActivity home = Readers.home();
        // trim() ignores whitespace around the card's text.
        assertEquals("الطُّهُورُ شَطْرُ الإِيمَانِ", text(home.getWindow().getDecorView(), R.id.txthadith12).trim());
        assertEquals("Sahih Muslim", text(home.getWindow().getDecorView(), R.id.texthadithBook1212));
        home.findViewById(R.id.read_hadithsss).performClick();
        Intent fromCard = shadowOf(home).getNextStartedActivity();
        // The card marks its intent with "fromCard".
        assertTrue(fromCard.getBooleanExtra("fromCard", false));
        HadisActivity reader = Robolectric.buildActivity(HadisActivity.class, fromCard).setup().get();
        // The reader opened from the card must come back to pager index 2.
        await(() -> reader.pagerAdapter.getCurrentFragment() != null && reader.pager.getCurrentItem() == 2);
        assertEquals("Sahih Muslim 223", text(page(reader), R.id.reference));
    }

    @Test
    public void readerWithoutTheDatabaseDownloadsItFromTheServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            // The server's base URL is stored so the reader fetches the missing collection's
            // database from it.
            ServerConfig.set(RuntimeEnvironment.getApplication(), server.baseUrl());
            HadisActivity reader = open("40 Hadith Nawawi").get();
            // The downloaded 40 Hadith Nawawi database holds two hadiths.
            assertEquals(2, reader.pagerAdapter.getCount());
            assertTrue(text(page(reader), R.id.hadis).contains("loves for his brother"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void failedDownloadClosesTheReader() throws Exception {
        // With the server set to local port 9, the test expects the download to fail.
        ServerConfig.set(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HadisActivity.class).putExtra("author_name", "Sahih Muslim");
        HadisActivity reader = Robolectric.buildActivity(HadisActivity.class, intent).setup().get();
        // isFinishing turns true once the activity has called finish() after the failure.
        await(reader::isFinishing);
        assertEquals("The hadith database could not be downloaded", ShadowToast.getTextOfLatestToast());
    }
}
