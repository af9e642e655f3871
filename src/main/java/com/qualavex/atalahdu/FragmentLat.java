/*
 * Loads movie items from Constant.LATEST_URL in the background and shows them in a grid.
 * onCreateView sets up the grid and starts a LatestFetchTask only when JsonUtils reports a
 * network. The task shows the loading indicator, downloads the JSON string off the main thread,
 * then back on the main thread hides the indicator, parses the "MOV" array into the shared movies
 * list and calls refreshList. The not-found layout appears when the response is null or empty, or
 * when the adapter ends up with no items.
 */
package com.qualavex.atalahdu;

import android.os.AsyncTask;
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
import com.qualavex.atalahomp.Constant;
import com.qualavex.atalahomp.ItemOffsetDecoration;
import com.qualavex.atalahomp.JsonUtils;
import com.qualavex.atalahsoc.MovieItem;
import com.qualavex.atalahtig.MovieAdapterHome;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLat extends Fragment {

    public RecyclerView recyclerView;
    MovieAdapterHome adapter;
    ArrayList<MovieItem> movies;
    private AVLoadingIndicatorView loadingIndicator;
    private LinearLayout notFoundLayout;
    private LatestFetchTask task;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rowrecyclerview, container, false);

        // A new list for each created view; the task of this view appends to it and refreshList
        // reads it.
        movies = new ArrayList<>();
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        loadingIndicator = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.vertical_courses_list);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        int numberOfColumns = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Without a network no task starts, so this view gets neither a load nor a not-found
        // message.
        if(JsonUtils.isNetworkAvailable(getActivity())) {
            task = new LatestFetchTask();
            task.execute(Constant.LATEST_URL);

        }
        return view;
    }

    /** An earlier view's load is dropped, so it can't fill the next view's fresh list as well. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            task.cancel(true);
        }
    }
    /**
     * A new adapter is built over the whole list each time, and the not-found layout is shown
     * exactly when that adapter reports zero items, for example after an empty "MOV" array.
     */
    private void refreshList() {
        adapter = new MovieAdapterHome(getActivity(), movies);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding ends by showing the list but leaves the not-found layout alone, so the caller decides
     * it.
     */
    private void setLoading(boolean loading) {
        if(loading) {
            loadingIndicator.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's views and movies list directly.
     */
    class LatestFetchTask extends AsyncTask<String, Void, String> {

        private LatestFetchTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchJson(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseResult(result);
        }

        /*
         * Fetch the JSON string
         */
        protected String fetchJson(String... params) {
            // Only the first URL is read; onCreateView passes exactly one.
            return JsonUtils.getJSONString(params[0]);
        }

        /*
         * Parse the JSON Response from the API and put it to movies ArrayList
         */
        protected void parseResult(String result) {

            super.onPostExecute(result);
            // Runs before the result check, so the indicator is hidden on every outcome.
            setLoading(false);

            // A null or empty response attaches no adapter and leaves the list empty.
            if (result == null || result.length() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    JSONObject response = new JSONObject(result);

                    // A missing or non-array "MOV" key throws and lands in the catch below.
                    JSONArray posts = response.getJSONArray("MOV");

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        MovieItem movie = new MovieItem();
                        // Each getter throws on a missing or mistyped key; entries added before
                        // that one stay in the list.
                        movie.setId(post.getInt("id"));
                        movie.setChannelName(post.getString("channel_title"));
                        movie.setChannelRating(post.getString("channel_rating"));
                        movie.setQuality(post.getString("quality"));
                        movie.setImage(post.getString("channel_thumbnail"));
                        movies.add(movie);
                    }

                } catch (JSONException e) {

                    // The failure is only logged; refreshList still runs, so a failed parse with
                    // no entries shows the not-found layout.
                    e.printStackTrace();
                }

                refreshList();
            }
        }
    }
}
