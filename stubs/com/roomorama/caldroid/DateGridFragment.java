package com.roomorama.caldroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Caldroid's DateGridFragment (com.roomorama:caldroid 3.0.1 is served, but its
 * classes extend the support-library Fragment, which is not): one month page of a calendar
 * pager, a seven-column grid, as an androidx Fragment.
 */
public class DateGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(7);
        return gridView;
    }
}
