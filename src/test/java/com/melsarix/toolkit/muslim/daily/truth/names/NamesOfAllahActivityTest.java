/*
 * Checks, under Robolectric, that the names screen lists a header row followed by the names. It
 * also checks that typing into the toolbar search narrows the list to a single match, and that the
 * share button on that row starts a chooser whose text carries the name's meaning. The list is
 * laid out by hand before its children are read, because no real window draws it in this test.
 */
package com.melsarix.toolkit.muslim.daily.truth.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamesOfAllahActivityTest {

    /**
     * Measures and lays out the list at a fixed 480 by 4000 pixels so the adapter binds rows and
     * getChildAt returns views. Without this step the list has no children. The tall height leaves
     * room for many rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void showsTheHeaderAnd99NamesAndTheSearchNarrowsThemForSharing() throws Exception {
        NamesOfAllahActivity activity = Robolectric.buildActivity(NamesOfAllahActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.names_list);
        layout(list);
        // 100 items means one header row plus 99 names.
        assertEquals(100, list.getAdapter().getItemCount());
        // The first child is the header row, which shows its title in the R.id.first view and must
        // be visible.
        TextView header = list.getChildAt(0).findViewById(R.id.first);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("\u0623\u0633\u0645\u0627\u0621 \u0627\u0644\u0644\u0647 \u0627\u0644\u062d\u0633\u0646\u0649", header.getText().toString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("merciful", false);
        // The filter finishes asynchronously, so this loop sleeps and drains the main looper until
        // one item remains. It gives up after 300 rounds of 10 ms, about 3 seconds, and the
        // assertion below then reports the count.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Lays out again because the adapter's contents changed, which leaves the earlier child
        // views stale.
        layout(list);
        assertEquals("Ar-Raheem", ((TextView) list.getChildAt(0).findViewById(R.id.transliteration)).getText().toString());

        list.getChildAt(0).findViewById(R.id.button_share).performClick();
        // The share click starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("The Most Merciful"));
    }
}
