/*
 * Shows the names list in a RecyclerView and narrows it as the user types in the toolbar search.
 * onCreate builds a NamesAdapter over NamesLoader's list and keeps it in the adapter field. The
 * search view, inflated later in onCreateOptionsMenu, passes each changed or submitted query to
 * that adapter's filter.
 */
package com.melsarix.toolkit.muslim.daily.truth.names;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.melsarix.toolkit.muslim.daily.truth.R;

/**
 * The names of Allah: NamesAdapter over NamesLoader's list, narrowed by the toolbar search. Nothing
 * is played here, so no row is marked as the current one.
 */
public class NamesOfAllahActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Never changed in this class, so they keep -1 and true.
     */
    public int currentNameIndex = -1;
    public boolean isStopped = true;
    NamesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_names_of_allah);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Needs setSupportActionBar first; before that there is no action bar for this toolbar.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.names_of_allah);

        RecyclerView recyclerView = findViewById(R.id.names_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before the menu is built, since both query callbacks use it.
        adapter = new NamesAdapter(new NamesLoader(this).getNames(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_names, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts like the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.getFilter().filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }
}
