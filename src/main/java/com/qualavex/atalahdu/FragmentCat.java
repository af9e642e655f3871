/*
 * Loads a list of categories over the network and shows them in a grid. onCreateView sets up the
 * grid and, when a network is available, starts CategoryLoader. The loader fetches the URL on a
 * worker thread, then on the UI thread parses the "MOV" array into categoryList and calls
 * bindAdapter. setLoading switches between the progress indicator and the grid, and bindAdapter
 * shows the not-found layout when no category was parsed.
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
import com.qualavex.atalahsoc.CategoryItem;
import com.qualavex.atalahtig.CategoryAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of categories fetched from Constant.CATEGORY_URL, with the column count taken from
 * R.integer.col_cat.
 */
public class FragmentCat extends Fragment {
    public RecyclerView recyclerView;
    private AVLoadingIndicatorView progressBar;

    private LinearLayout notFoundLayout;


    //Category

    ArrayList<CategoryItem> categoryList;
    CategoryAdapter adapter;
    /**
     * Held so onDestroyView can cancel the task started for the current view.
     */
    private CategoryLoader loader;



    public FragmentCat() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.rowrecyclerview, container, false);

        // A new list for each view, which the loader then appends to, so a recreated view never
        // shows items from an earlier load.
        categoryList = new ArrayList<CategoryItem>();

        notFoundLayout = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.vertical_courses_list);

        // The column count comes from resources, so it can differ by configuration.
        int numberOfColumns = getResources().getInteger(R.integer.col_cat);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // With no network no task starts, so neither the loading state nor the not-found layout is
        // changed from the inflated layout.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            loader = new CategoryLoader();
            loader.execute(Constant.CATEGORY_URL);

        }


        return rootView;
    }

    /** An earlier view's load is dropped, so it can't fill the next view's fresh list as well. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) {
            loader.cancel(true);
        }
    }

    /**
     * Builds a new adapter over categoryList on each call. It shows the not-found layout when
     * there are no items, for example when the "MOV" array was empty or parsing failed on the
     * first entry.
     */
    private void bindAdapter() {

        adapter = new CategoryAdapter(getActivity(), categoryList);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }



    /**
     * A single-use task: AsyncTask runs doInBackground on a worker thread and onPreExecute and
     * onPostExecute on the UI thread, so the views are touched only in those two. A task can be
     * executed once, which is why onCreateView makes a new one for each view.
     */
    class CategoryLoader extends AsyncTask<String, Void, String> {

        private CategoryLoader() {
        }

        @Override
        protected String doInBackground(String... params) {
            return requestJson(params);
        }

        @Override
        protected void onPostExecute(String response) {
            parseCategories(response);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }


        protected String requestJson(String... params) {
            // Reads only params[0], so execute must be given the URL as its first argument.
            return JsonUtils.getJSONString(params[0]);
        }

        protected void parseCategories(String response) {
            super.onPostExecute(response);
            // Loading ends before the response is checked, so the grid is visible again on every
            // path.
            setLoading(false);


            // A null or empty reply shows the not-found layout without binding an adapter.
            if (response == null || response.length() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                try {

                    JSONObject mainJson = new JSONObject(response);
                    // getJSONArray throws JSONException if "MOV" is missing or is not an array;
                    // then nothing is added and bindAdapter shows the not-found layout.
                    JSONArray jsonArray = mainJson.getJSONArray("MOV");
                    JSONObject objJson = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);
                        CategoryItem categoryItem = new CategoryItem();

                            // A missing or non-numeric "cid", or a missing name or image field,
                            // throws and ends the loop. Items added before that entry are kept.
                            categoryItem.setCategoryId(objJson.getInt("cid"));
                            categoryItem.setCategoryName(objJson.getString("category_name"));
                            categoryItem.setCategoryImage(objJson.getString("category_image"));

                        categoryList.add(categoryItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a JSONException, so a partly parsed list is still
                // shown.
                bindAdapter();

            }


        }

    }

    /**
     * Starting the load hides both the grid and the not-found layout. Ending it shows the grid but
     * leaves the not-found layout to bindAdapter or to the empty-reply branch.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }
}
