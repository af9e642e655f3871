/*
 * Shows one category's movies. onCreate sets up a grid and, when a network is present, starts
 * CategoryMoviesTask with the category id appended to CATEGORY_ITEM_URL. The task fetches off the
 * main thread, parses the movies, attaches a MovieAdapter and shows the not-found layout when the
 * list ends up empty. The three view fields are set in onCreate before the task starts, because
 * its callbacks use them.
 */
package com.tortetor.atalah;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualavex.atalahomp.Constant;
import com.qualavex.atalahomp.ItemOffsetDecoration;
import com.qualavex.atalahomp.JsonUtils;
import com.qualavex.atalahsoc.MovieItem;
import com.qualavex.atalahtig.MovieAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The movies of the category in extras "Id" and "name", in a grid titled by the name.
 */
public class ActCategory extends AppCompatActivity {

    RecyclerView recyclerView;
    View progressBar;
    View notFoundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rowrecyclerview);
        setTitle(getIntent().getStringExtra("name"));

        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.vertical_courses_list);
        // The column count comes from a resource, so it can differ with screen size or
        // orientation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.number_of_column)));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        if (JsonUtils.isNetworkAvailable(this)) {
            new CategoryMoviesTask().execute(Constant.CATEGORY_ITEM_URL + getIntent().getStringExtra("Id"));
        } else {
            // When offline, no request is made and the grid stays without an adapter.
            notFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    class CategoryMoviesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            ArrayList<MovieItem> movies = new ArrayList<>();
            if (result != null) {
                try {
                    // Expects an object whose MOV array holds the movies; a body that isn't such
                    // an object throws and leaves the list empty.
                    JSONArray posts = new JSONObject(result).getJSONArray("MOV");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        MovieItem movie = new MovieItem();
                        // Every field is required, because getInt and getString throw on a missing
                        // key. The catch keeps only the movies read before the throw; for example,
                        // if the third post lacks quality, two movies show.
                        movie.setId(post.getInt("id"));
                        movie.setChannelName(post.getString("channel_title"));
                        movie.setChannelRating(post.getString("channel_rating"));
                        movie.setQuality(post.getString("quality"));
                        movie.setImage(post.getString("channel_thumbnail"));
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter is set even when the list is empty, and the not-found layout then shows
            // over the empty grid.
            recyclerView.setAdapter(new MovieAdapter(ActCategory.this, movies));
            notFoundLayout.setVisibility(movies.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
