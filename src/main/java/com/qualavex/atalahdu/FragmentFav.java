/*
 * Shows the favourite movies stored through HelpDB in a grid. onCreateView inflates the layout,
 * creates the database helper and sets up the grid, but binds nothing. Each onResume reads the
 * favourites again and binds a fresh MovieAdapter, which also shows the not-found layout when the
 * list is empty.
 */
package com.qualavex.atalahdu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.atalah.app.R;
import com.qualavex.atalahlim.HelpDB;
import com.qualavex.atalahomp.ItemOffsetDecoration;
import com.qualavex.atalahsoc.MovieItem;
import com.qualavex.atalahtig.MovieAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FragmentFav extends Fragment {
    public RecyclerView recyclerView;
    private AVLoadingIndicatorView progressBar;
    private LinearLayout notFoundLayout;


    //Favourite

    ArrayList<MovieItem> movieList;
    MovieAdapter adapter;
    HelpDB favouriteDb;


    public FragmentFav() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.rowrecyclerview, container, false);

        movieList = new ArrayList<MovieItem>();
        // A database helper is made for each view; onResume uses it to read the favourites.
        favouriteDb = new HelpDB(getActivity());

        notFoundLayout = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);


        recyclerView = rootView.findViewById(R.id.vertical_courses_list);

        // Uses its own column-count resource, number_of_column, rather than the category grid's.
        int numberOfColumns = getResources().getInteger(R.integer.number_of_column);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);


        return rootView;
    }

    /**
     * Creates a new adapter on each call, so the grid always matches the list just read. The
     * not-found layout is shown when that list is empty and hidden otherwise.
     */
    private void bindAdapter() {

        adapter = new MovieAdapter(getActivity(), movieList);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so favourites added or removed on another screen
        // show up when the user comes back. The result replaces the list created in onCreateView.
        movieList = favouriteDb.getFavourite();
        bindAdapter();
    }
}
