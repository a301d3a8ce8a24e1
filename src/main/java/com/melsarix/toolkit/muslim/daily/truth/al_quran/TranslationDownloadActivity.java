/*
 * Lists translations in a RecyclerView filled by LoadTranslationsTask, which reads them through
 * TranslationLoader off the main thread and attaches a TranslationsAdapter. The toolbar SearchView
 * filters that adapter. A delete menu item turns on deleteMode, which the next back press turns
 * off instead of leaving. A storage-permission helper requests read and write access under code
 * 128, and onRequestPermissionsResult shows a toast when the request is denied.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.adapter.TranslationsAdapter;

import java.util.ArrayList;
import java.util.List;

public class TranslationDownloadActivity extends BaseActivity {
    /**
     * Each change is followed by notifyDataSetChanged, so the rows rebind for the new mode.
     */
    public boolean deleteMode;
    TranslationsAdapter translationAdapter;
    View layoutAyah;

    /**
     * Returns true when both storage permissions are already held or the device runs below
     * Lollipop. Otherwise it requests only the missing ones and returns false; the answer arrives
     * later in onRequestPermissionsResult with code 128. Any exception yields false.
     */
    public boolean requestStoragePermissions(TranslationDownloadActivity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ArrayList<String> permissions = new ArrayList<>(2);
                // Check whether additional permissions are needed to write data to the external storage.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Nothing missing means no request is made and the caller may go on at once.
                if (permissions.isEmpty()) {
                    return true;
                } else {
                    String[] params = permissions.toArray(new String[permissions.size()]);
                    ActivityCompat.requestPermissions(activity, params, 128);
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            switch (requestCode) {
                case 128: {
                    if (grantResults.length > 0) {
                        // One or two permissions may have been asked for, so the last result is
                        // the second one only when both were.
                        if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED
                                && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED)) {
                            if ((grantResults[0] == PackageManager.PERMISSION_DENIED
                                    || grantResults[grantResults.length - 1] == PackageManager.PERMISSION_DENIED)) {
                                String message = this.getResources().getString(R.string.permission_required_storage_trans);
                                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    return;
                }
                case 127: {
                    // Code 127 checks only the first result.
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            String message = this.getResources().getString(R.string.permission_required_storage_trans);
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // While in delete mode, back only leaves that mode and rebinds the rows; a second press
        // then closes the activity.
        if (deleteMode) {
            deleteMode = false;
            if (translationAdapter != null) {
                translationAdapter.notifyDataSetChanged();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translation_activity);
        layoutAyah = findViewById(R.id.layout_ayah);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.transa);

        // Loading starts here; until onPostExecute runs, translationAdapter is null, which is why
        // search and delete check it.
        new LoadTranslationsTask(this).execute();


    }

    private class LoadTranslationsTask extends AsyncTask<String, String, List<Translation>> {
        /**
         * Held so the loader and adapter get the activity as their Context.
         */
        TranslationDownloadActivity activity;

        LoadTranslationsTask(TranslationDownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Translation> doInBackground(String... arg) {
            TranslationLoader trLoader = new TranslationLoader(activity);
            List<Translation> trs = trLoader.getTranslations();
            return trs;
        }

        @Override
        protected void onPostExecute(List<Translation> trs) {

            // The list is looked up inside layoutAyah, not through the activity's own
            // findViewById.
            RecyclerView translationRecycler = (RecyclerView) layoutAyah.findViewById(R.id.transa);
            translationAdapter = new TranslationsAdapter(activity, trs, translationRecycler);
            translationRecycler.setLayoutManager(new LinearLayoutManager(activity));
            translationRecycler.setAdapter(translationAdapter);
            translationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trans, menu);

        MenuItem searchItem = menu.findItem(R.id.search);

        Drawable wrapDrawable = searchItem.getIcon();
        if (wrapDrawable != null) {
            wrapDrawable.mutate();
            wrapDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            searchItem.setIcon(wrapDrawable);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // A query sent before the load finishes is ignored, as the adapter is still null.
                if (translationAdapter != null) {
                    translationAdapter.getFilter().filter(s);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });


        // Returns the base class's result rather than true, so the base decides whether the menu
        // is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    SearchView searchView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only turns on delete mode and rebinds; leaving the mode is done by onBackPressed.
        if (id == R.id.delete) {
            deleteMode = true;
            if (translationAdapter != null) {
                translationAdapter.notifyDataSetChanged();
            }
            Toast.makeText(this, getString(R.string.press_back), Toast.LENGTH_LONG).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Marks the app as backgrounded before the base pause runs, mirroring onResume, which
        // marks it foreground before the base resume.
        MuslimDailyApplication.markInBackground();

        super.onPause();
    }

    @Override
    public void onResume() {
        MuslimDailyApplication.markInForeground();

        super.onResume();
    }

}
