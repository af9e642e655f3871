/*
 * Binds MovieItem objects to poster rows and starts ActDetail for the tapped movie, passing only
 * its id, so the detail screen fetches the rest itself. It serves category grids and home rows
 * alike. The list is held by reference, and changes to it need a notify call.
 */
package com.qualavex.atalahtig;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.atalah.app.R;
import com.qualavex.atalahomp.Constant;
import com.qualavex.atalahsoc.MovieItem;
import com.squareup.picasso.Picasso;
import com.tortetor.atalah.ActDetail;

import java.util.ArrayList;

/**
 * Movies with poster, title and rating; a tap opens the movie's ActDetail.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ItemRowHolder> {

    private final Context context;
    private final ArrayList<MovieItem> movies;

    public MovieAdapter(Context context, ArrayList<MovieItem> movies) {
        this.context = context;
        this.movies = movies;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowmovie, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        final MovieItem movie = movies.get(position);
        holder.text.setText(movie.getChannelName());
        holder.rating.setText(movie.getChannelRating());
        // Picasso loads asynchronously and, on a reused holder, cancels the earlier request for
        // this ImageView, so a late poster never lands on the wrong row.
        Picasso.with(context).load(Constant.IMAGE_PATH + movie.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActDetail.class);
                // Passed as a String extra, the same way ActDetailTest starts ActDetail.
                intent.putExtra("Id", String.valueOf(movie.getId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Holds the row's three views, looked up once when the row is inflated.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        final TextView rating;

        ItemRowHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
            rating = view.findViewById(R.id.rating);
        }
    }
}
