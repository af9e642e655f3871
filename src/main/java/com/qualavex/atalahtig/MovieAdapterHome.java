/*
 * Adds nothing to MovieAdapter; home rows bind and open movies exactly as category grids do.
 */
package com.qualavex.atalahtig;

import android.content.Context;

import com.qualavex.atalahsoc.MovieItem;

import java.util.ArrayList;

/**
 * The movies of a home row; MovieAdapter's item serves rows and grids alike.
 */
public class MovieAdapterHome extends MovieAdapter {

    public MovieAdapterHome(Context context, ArrayList<MovieItem> movies) {
        super(context, movies);
    }
}
