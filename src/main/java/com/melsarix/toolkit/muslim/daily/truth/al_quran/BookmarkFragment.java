/*
 * Shows the user's bookmarked surahs in a RecyclerView. Each resume starts a background task that
 * reads the bookmarks, fills in their display details from the full surah map, and builds a
 * SurahAdapter. When the task finishes, it toggles the empty-list view, attaches the adapter and
 * scrolls to the last clicked bookmark stored in AppPreferences. The views set up in onCreateView
 * are shared by the task, refreshList, onPause and onSaveInstanceState, so the view must exist
 * before any of them runs.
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dexv.dialog.SweetAlertDialog;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.SurahBookmarkRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.SurahAdapter;

import java.util.ArrayList;
import java.util.Map;

public class BookmarkFragment extends Fragment {

    /**
     * Static, so every instance shares it; onResume resets it to false.
     */
    public static boolean scrollRestored = false;
    static  {
        // allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    // language code of the loaded data
    static String languageCode;


    /**
     * Replaced by each load task on the background thread and null until the first load finishes,
     * so users such as refreshList must tolerate null.
     */
    public SurahAdapter adapter;
    SweetAlertDialog progressDialog;
    private RecyclerView recyclerView;
    private ArrayList<AyahWord> surahs;
    /**
     * Holds each surah's number in the same order as surahs; both lists go to the adapter
     * together.
     */
    private ArrayList<Integer> surahIds =new ArrayList<Integer>(114);
    private RecyclerView.LayoutManager layoutManager;
    private View emptyView;
    View rootView;
    Activity activity;



    /**
     * The repository fills a fresh list, and an empty result returns at once without building the
     * surah map. Otherwise each entry is matched by its number against SuraManager's map, and its
     * names, place, id, translation and verse count are overwritten from the match. A bookmark
     * therefore only needs its number: one numbered 18 takes every listed detail from map entry
     * 18.
     */
    private ArrayList<AyahWord> loadSurahs(){


        SurahBookmarkRepository bookmarkManager =new SurahBookmarkRepository(activity);
        ArrayList<AyahWord> result =new ArrayList<AyahWord>();
        bookmarkManager.getBookmarkedSurahs(result);

        if(result.size()==0)
        {
            return result;
        }
        SuraManager surahManager =new SuraManager(activity);
        Map<Integer,AyahWord> surahMap= surahManager.getSurahMap();
        long size=result.size();
        for (int i=0;i<size;i++)
        {
            AyahWord ayah=result.get(i);
            // With no map entry for this number, secondAyah is null and the first setter throws;
            // the exception is caught in doInBackground.
            AyahWord secondAyah=surahMap.get(ayah.getNumber());
            // copy the surah details from the surah map onto the bookmarked surah

            ayah.setNameMeaning(secondAyah.getNameMeaning());
            ayah.setPlace(secondAyah.getPlace());
            ayah.setNameArabic(secondAyah.getNameArabic());
            ayah.setNameTransliterated(secondAyah.getNameTransliterated());
            ayah.setId(secondAyah.getId());
            ayah.setTranslation(secondAyah.getTranslation());
            ayah.setVerseCount(secondAyah.getVerseCount());

        }
        return result;

    }


    /**
     * onPreExecute shows a wait dialog on the UI thread, doInBackground builds the list and
     * adapter off it, and onPostExecute applies them to the views back on the UI thread.
     */
    private class BookmarkLoadTask extends AsyncTask<Void , Void  , Void > {

        @Override
        protected Void  doInBackground(Void ... params) {

            try{

                languageCode = "en";

                surahs=loadSurahs();

                // The same list object is reused on every load, so without clearing, numbers from
                // earlier resumes would stay ahead of the new ones.
                surahIds.clear();

                for(AyahWord ayahWord:surahs)
                {
                    surahIds.add(ayahWord.getNumber().intValue());
                }
                adapter =new SurahAdapter(surahs,surahIds,activity);
            }
            catch (Exception ex){
                // A failure is only logged, and adapter keeps its value from the previous load, or
                // null on the first one.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void  result) {

            //stop the progress  dialog
            try
            {
                // Dismissal errors are ignored so the list below is still applied.
                progressDialog.dismiss();
            }
            catch (Exception ex)
            {
            }
            try
            {
                // A null adapter throws here, which skips this whole block and leaves the views
                // unchanged.
                if(adapter.getItemCount()==0)
                {

                    emptyView.setVisibility(View.VISIBLE);

                }
                else
                {

                    emptyView.setVisibility(View.GONE);


                }
                // The adapter is attached before scrolling so the target position exists among its
                // items.
                recyclerView.setAdapter(adapter);
                //scroll to the last clicked position
                recyclerView.getLayoutManager().scrollToPosition(AppPreferences.getLastClickedBookmark());
            }
            catch (Exception ex)
            {

            }	super.onPostExecute(result);
        }


        @Override
        protected void onPreExecute() {
            //start progress dialog

            progressDialog = new SweetAlertDialog(getActivity(), 5);

            progressDialog.setTitleText(getResources().getString(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }


    /**
     * Scrolls to the last clicked bookmark and redraws the current adapter without reloading; a
     * null adapter's exception is swallowed.
     */
    public void refreshList()
    {
        try{
            recyclerView.getLayoutManager().scrollToPosition(AppPreferences.getLastClickedBookmark());
            adapter.notifyDataSetChanged();
        }
        catch(Exception ex)
        {
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater,

                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(null!=savedInstanceState) {
            try
            {  Bundle bundle = savedInstanceState;
                savedInstanceState.getParcelable ("app.example.quran.fragment.SurahFragment.recycler.layout");

            } catch (Exception ex) {}
        }

        // Kept as the Context for loadSurahs and the adapter, which run later in the task.
        activity = getActivity();
        final Animation FabOpenAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.anim_slide_in_left);
        AppPreferences prefs =new AppPreferences(getActivity());
        // Inflate the layout for this fragment
        View main = inflater.inflate(R.layout.activity_bookmark, container, false);
        rootView =main;
        emptyView = (View)rootView.findViewById(R.id.no_bookmarks);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_surah_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Typeface regular = Typeface.createFromAsset(
                getActivity().getAssets(), "gga_regular.ttf");

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        SharedPreferences settings = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences skpEn = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);

        return rootView;
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        try
        {//save scroll position

            // If no row is fully visible, this is RecyclerView.NO_POSITION (-1), and that value is
            // stored as is.
            int pos=((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            AppPreferences.setSurahScrollPosition(pos);
        }
        catch (Exception ex)
        {
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // Every resume reloads, so bookmarks changed elsewhere show up. The refreshList call below
        // runs before the new task finishes, so it acts on the previous load's adapter, if any.
        scrollRestored=false;
        //load surahs
        new BookmarkLoadTask().execute(new Void[0]);

        refreshList();
        super.onResume();
    }

    /**

     * Save the RecyclerView state

     */

    @Override

    public void onSaveInstanceState(Bundle outState) {

        // Stores the layout manager's scroll state under the same key that onCreateView looks up.
        super.onSaveInstanceState(outState);

        //Save the Layout Manager state

        outState.putParcelable("app.example.quran.fragment.SurahFragment.recycler.layout",recyclerView.getLayoutManager().onSaveInstanceState());




    }

}
