/*
 * Shows the juz list in a RecyclerView and tells the host activity when loading ends. onAttach
 * requires the host to implement OnCompleteListener. onCreateView sets up the list and starts a
 * background task that gets the cached entries from JuzLoader and builds a JuzAdapter; the task's
 * post-execute step attaches it, scrolls to the saved juz position and calls onComplete. Resumes
 * only rescroll and redraw the existing adapter, without reloading.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.JuzAdapter;

import java.util.List;

public class SurahListFragment extends Fragment {


    private RecyclerView recyclerView;
    public JuzAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    public static boolean scrollRestored = false;
    private List<JuzEntry> juzList;

    /**
     * Set in onAttach from the host context and called once per load task.
     */
    private OnCompleteListener listener;
    Activity activity;


    public interface OnCompleteListener {

        public abstract void onComplete();
    }

    /**
     * Creating a JuzLoader refreshes the shared static cache for the current locale, so the
     * returned list matches the current language.
     */
    private List<JuzEntry> loadJuzList() {

        JuzLoader juzLoader = new JuzLoader(this.activity);


        this.juzList = juzLoader.getJuzList();
        return juzList;

    }


    /**
     * Only doInBackground and onPostExecute do work; onPreExecute shows nothing.
     */
    private class JuzLoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {


            // Runs off the UI thread; activity must already be set from onCreateView, since
            // JuzLoader reads resources through it.
            juzList = loadJuzList();

            adapter = new JuzAdapter(juzList, activity);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null adapter or missing layout manager throws here, skipping the scroll, but
                // onComplete below still runs.
                recyclerView.setAdapter(adapter);
                recyclerView.getLayoutManager().scrollToPosition(AppPreferences.getJuzScrollPosition());
            } catch (Exception ex) {

            }

            // Outside the try block, so the host is notified even when attaching the adapter
            // failed.
            listener.onComplete();
            super.onPostExecute(result);
        }


    }


    /**
     * Rescrolls to the saved juz position and redraws; on a resume before the load task ends,
     * adapter may be null and the exception is swallowed.
     */
    public void refreshList() {
        try {
            recyclerView.getLayoutManager().scrollToPosition(AppPreferences.getJuzScrollPosition());
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {

        }


    }


    /**
     * Fails fast with a ClassCastException naming the context when the host does not implement
     * OnCompleteListener, instead of failing later in onPostExecute.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.listener = (OnCompleteListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnCompleteListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,

                             ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.activity_main_surah, container, false);
        if (null != savedInstanceState) {
            try {
                Bundle bundle = savedInstanceState;
                bundle.getParcelable("app.example.quran.fragment.SurahFragment.recycler.layout");

            } catch (Exception ex) {
            }
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_surah_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set here because the task, the typefaces and the preferences below all read activity as
        // their Context.
        activity = getActivity();
        Animation slideInLeft = AnimationUtils.loadAnimation(this.activity, R.anim.anim_slide_in_left);
        AppPreferences prefs = new AppPreferences(this.activity);
        Typeface regular = Typeface.createFromAsset(
                this.activity.getAssets(), "gga_regular.ttf");
        Typeface typeface = Typeface.createFromAsset(this.activity.getAssets(), "noorehidayat.ttf");

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this.activity);
        SharedPreferences settings = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences skpEn = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);

        // load the data asynchronously so the UI
        // will not freeze or hang up
        new JuzLoadTask().execute(new Void[0]);
        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        // The load task is not restarted here, because it runs once per view creation.
        scrollRestored = false;
        refreshList();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves scroll state under the same key that onCreateView looks up on recreation.
        super.onSaveInstanceState(outState);

        //Save the Layout Manager state
        outState.putParcelable("app.example.quran.fragment.SurahFragment.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
    }

}
