/*
 * Shows movie items, handed in at creation, in one horizontal scrolling row. newInstance stores
 * the list in the arguments bundle, and onCreateView reads it back and wraps it in a MovieAdapter;
 * the fragment loads nothing itself.
 */
package com.qualavex.atalahdu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.atalah.app.R;
import com.qualavex.atalahomp.ItemOffsetDecoration;
import com.qualavex.atalahsoc.MovieItem;
import com.qualavex.atalahtig.MovieAdapter;

import java.util.ArrayList;

public class FragmentRtl extends Fragment {
    public RecyclerView recyclerView;
    MovieAdapter adapter;
    ArrayList<MovieItem> movies;
    /**
     * The list goes into the fragment's arguments, so each instance keeps its own list, also when
     * the system recreates it. It is read when the view is created.
     */
    public static FragmentRtl newInstance(ArrayList<MovieItem> movies_){
        FragmentRtl fragmentRtl = new FragmentRtl();
        Bundle arguments = new Bundle();
        arguments.putSerializable("movies", movies_);
        fragmentRtl.setArguments(arguments);
        return fragmentRtl;

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragrelated, container, false);

        recyclerView = view.findViewById(R.id.recycleView);
        // The list's size may change with its content, so fixed size is off.
        recyclerView.setHasFixedSize(false);
        // With nested scrolling off, this row takes no part in a scrolling parent's nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        movies = (ArrayList<MovieItem>) getArguments().getSerializable("movies");
        adapter = new MovieAdapter(getActivity(), movies);
        recyclerView.setAdapter(adapter);

        return view;
    }

}
