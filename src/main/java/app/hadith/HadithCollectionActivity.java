/*
 * Lists the hadith collections. onCreate builds a BookListAdapter with no items and starts loader
 * 0. The loader's CollectionLoader result reaches the adapter through onLoadFinished and is
 * withdrawn through onLoaderReset. The toolbar search box hands each text change to the adapter's
 * filter, and every return to the screen redraws the rows.
 */
package app.hadith;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.melsarix.toolkit.muslim.daily.truth.R;

import java.util.List;

/**
 * The hadith collections: CollectionLoader fills BookListAdapter, whose rows open HadisActivity;
 * the search box runs the adapter's filter.
 */
public class HadithCollectionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<CollectionItem>> {

    BookListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hadith_collections);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_hadith);

        // The adapter starts with null items and is only filled once the loader delivers its list
        // in onLoadFinished.
        adapter = new BookListAdapter(this, null);
        RecyclerView list = findViewById(R.id.collection_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Id 0 is the only loader here. After a configuration change, initLoader reconnects to the
        // existing loader and redelivers its result instead of loading again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the highlighted row follows the collection last opened
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hadith_collections, menu);
        // The search widget is the action view of menu_search, so filtering is only possible once
        // the menu has been inflated.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to the SearchView's default handling; the list
                // is already filtered by the time the user submits.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters, including the empty string left when the box is
                // cleared.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public Loader<List<CollectionItem>> onCreateLoader(int id, Bundle args) {
        return new CollectionLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<CollectionItem>> loader, List<CollectionItem> data) {
        adapter.updateItems(data);
    }

    @Override
    public void onLoaderReset(Loader<List<CollectionItem>> loader) {
        // The loader's data is no longer valid at this point, so the adapter is handed null in its
        // place.
        adapter.updateItems(null);
    }
}
