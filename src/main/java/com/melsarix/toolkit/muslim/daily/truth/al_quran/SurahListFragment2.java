/*
 * Shows the surah list in a RecyclerView. onCreateView inflates the layout, sets a linear layout
 * manager and starts LoadSurahsTask. That task builds the surah list and SurahAdapter2 off the
 * main thread. Back on the main thread, it attaches the adapter, shows HomeActivity's tab layout
 * and scrolls to the index from AppPreferences.getLastClickedSurah(). onResume repeats that scroll
 * through scrollToLastPosition, and onSaveInstanceState stores the layout manager's state under a
 * fixed key.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.SurahAdapter2;

import java.util.ArrayList;

public class SurahListFragment2 extends Fragment {
    public SurahAdapter2 adapter;
    Activity activity;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList<AyahWord> surahs;

    /**
     * doInBackground writes the surahs and adapter fields on a worker thread, and onPostExecute
     * reads them on the main thread; AsyncTask runs onPostExecute only after doInBackground
     * returns.
     */
    private class LoadSurahsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            SurahListFragment2.this.surahs = SurahListFragment2.this.loadSurahs();
            // The cast requires the hosting activity to be a HomeActivity; any other host makes
            // the cast throw inside the background step.
            SurahListFragment2.this.adapter = new SurahAdapter2(SurahListFragment2.this.surahs, (HomeActivity) SurahListFragment2.this.activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Any exception while attaching, showing the tabs or scrolling is swallowed, so a
            // failure leaves the list empty or unscrolled instead of crashing.
            try {
                SurahListFragment2.this.recyclerView.setAdapter(SurahListFragment2.this.adapter);
                HomeActivity.tabLayout.setVisibility(View.VISIBLE);
                SurahListFragment2.this.recyclerView.getLayoutManager().scrollToPosition(AppPreferences.getLastClickedSurah());
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    private ArrayList<AyahWord> loadSurahs() {
        return new SuraManager(this.activity).getSurahList();
    }

    /**
     * Also runs from onResume, which can come before LoadSurahsTask finishes; the adapter field is
     * then still null, and the exception from notifyDataSetChanged is caught after the scroll
     * call.
     */
    public void scrollToLastPosition() {
        try {
            this.recyclerView.getLayoutManager().scrollToPosition(AppPreferences.getLastClickedSurah());
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_surah, container, false);
        if (savedInstanceState != null) {
            try {
                savedInstanceState.getParcelable("app.example.quran.fragment.SurahFragment.recycler.layout");
            } catch (Exception e) {
            }
        }
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_surah_view);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.activity = getActivity();
        Typeface.createFromAsset(this.activity.getAssets(), "gga_regular.ttf");
        Typeface.createFromAsset(this.activity.getAssets(), "noorehidayat.ttf");
        PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.activity.getSharedPreferences(this.activity.getPackageName(), 0);
        this.activity.getSharedPreferences(this.activity.getPackageName(), 0);
        // A new task runs each time the view is created, so a recreated view reloads the list and
        // builds a new adapter.
        new LoadSurahsTask().execute(new Void[0]);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        scrollToLastPosition();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the scroll state under the same key that onCreateView checks in
        // savedInstanceState.
        savedInstanceState.putParcelable("app.example.quran.fragment.SurahFragment.recycler.layout", this.recyclerView.getLayoutManager().onSaveInstanceState());
    }
}
