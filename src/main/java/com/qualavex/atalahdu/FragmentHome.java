/*
 * Builds the home screen from one JSON reply. onCreateView finds the views, sets up seven
 * horizontal lists that share one offset decoration, starts HomeLoader when a network is
 * available, and wires the row labels to other screens. HomeLoader fetches the URL on a worker
 * thread. On the UI thread it then fills the slider, six movie lists and the category list from
 * arrays under the "MOV" object, in that order, and calls bindAdapters. bindAdapters gives each
 * list a fresh adapter over its filled data and adds a FragmentSlide when any slides were read.
 */
package com.qualavex.atalahdu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.atalah.app.R;
import com.qualavex.atalahomp.Constant;
import com.qualavex.atalahomp.ItemOffsetDecoration;
import com.qualavex.atalahomp.JsonUtils;
import com.qualavex.atalahsoc.CategoryItem;
import com.qualavex.atalahsoc.MovieItem;
import com.qualavex.atalahsoc.SlideItem;
import com.qualavex.atalahtig.CategoryAdapterFront;
import com.qualavex.atalahtig.MovieAdapterHome;
import com.tortetor.atalah.ActCategory;
import com.tortetor.atalah.ActMore;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen where one request to Constant.HOME_URL fills a slider, six horizontal movie rows and
 * a category row. Tapping a row's label opens ActMore or ActCategory.
 */
public class FragmentHome extends Fragment {

    /**
     * Hidden while the request runs and shown again once the reply arrives, whether or not it
     * holds data.
     */
    private NestedScrollView scrollView;
    private AVLoadingIndicatorView progressBar;


    /**
     * Tappable row headers: the first two open ActMore and the other four open ActCategory.
     */
    TextView latestLabel,popularLabel,actionLabel,romanceLabel,scifiLabel,animeLabel;


    /**
     * Seven horizontal lists. categoryList is the RecyclerView, while the category data lives in
     * categoryItems.
     */
    RecyclerView latestList,featuredList,actionList,romanceList,scifiList,categoryList,animeList;



    MovieAdapterHome latestAdapter,featuredAdapter,actionAdapter,romanceAdapter,scifiAdapter,animeAdapter;


    //Category

    CategoryAdapterFront categoryAdapter;


    /**
     * Filled by parseHome and handed to the adapters in bindAdapters. They are created new for
     * each view in onCreateView.
     */
    ArrayList<MovieItem> latestMovies,featuredMovies,actionMovies,romanceMovies,scifiMovies,animeMovies;

    ArrayList<CategoryItem> categoryItems;

    // Slider Manager

    private FragmentManager fragmentManager;
    /**
     * Slides read from "slider_list". A FragmentSlide is created from them only when at least one
     * was parsed.
     */
    ArrayList<SlideItem> sliderItems;
    /**
     * Held so onDestroyView can cancel the request started for the current view.
     */
    private HomeLoader loader;



    public FragmentHome() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fraghome, container, false);

        scrollView = rootView.findViewById(R.id.scrollView);

        progressBar = rootView.findViewById(R.id.progressBar);
        latestLabel = rootView.findViewById(R.id.textLatest);
        popularLabel = rootView.findViewById(R.id.textPopular);
        actionLabel = rootView.findViewById(R.id.textAction);
        romanceLabel = rootView.findViewById(R.id.textRomance);
        scifiLabel = rootView.findViewById(R.id.textScifi);
        animeLabel = rootView.findViewById(R.id.textAnime);


        latestList = rootView.findViewById(R.id.rv_latest);
        featuredList = rootView.findViewById(R.id.rv_featured);
        actionList = rootView.findViewById(R.id.rv_action);
        romanceList = rootView.findViewById(R.id.rv_romantic);
        scifiList = rootView.findViewById(R.id.rv_scfi);
        animeList = rootView.findViewById(R.id.rv_anime);
        categoryList = rootView.findViewById(R.id.rv_category);


        // Every list starts empty for each new view, so a recreated view gets one copy of the data
        // instead of appending to lists filled by an earlier load.
        categoryItems = new ArrayList<CategoryItem>();
        latestMovies = new ArrayList<MovieItem>();
        featuredMovies = new ArrayList<MovieItem>();
        sliderItems = new ArrayList<SlideItem>();
        actionMovies = new ArrayList<MovieItem>();
        romanceMovies = new ArrayList<MovieItem>();
        scifiMovies = new ArrayList<MovieItem>();
        animeMovies = new ArrayList<MovieItem>();



        // Start Fragment Manager Slider

        fragmentManager = getActivity().getSupportFragmentManager();

        // Each row scrolls sideways on its own. Nested scrolling is turned off so that vertical
        // scrolling is left to the enclosing NestedScrollView. Fixed size is off because the row's
        // extent may change with its content. The same three settings are repeated for every list
        // below.
        latestList.setHasFixedSize(false);
        latestList.setNestedScrollingEnabled(false);
        latestList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // One decoration instance, built from R.dimen.item_offset, is added to all seven lists.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        latestList.addItemDecoration(itemDecoration);

        featuredList.setHasFixedSize(false);
        featuredList.setNestedScrollingEnabled(false);
        featuredList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        featuredList.addItemDecoration(itemDecoration);


        actionList.setHasFixedSize(false);
        actionList.setNestedScrollingEnabled(false);
        actionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        actionList.addItemDecoration(itemDecoration);


        romanceList.setHasFixedSize(false);
        romanceList.setNestedScrollingEnabled(false);
        romanceList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        romanceList.addItemDecoration(itemDecoration);


        scifiList.setHasFixedSize(false);
        scifiList.setNestedScrollingEnabled(false);
        scifiList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        scifiList.addItemDecoration(itemDecoration);



        animeList.setHasFixedSize(false);
        animeList.setNestedScrollingEnabled(false);
        animeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        animeList.addItemDecoration(itemDecoration);



        categoryList.setHasFixedSize(false);
        categoryList.setNestedScrollingEnabled(false);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        categoryList.addItemDecoration(itemDecoration);


        // With no network no request is made and only a toast appears. bindAdapters never runs, so
        // the lists stay without adapters and no FragmentSlide is added.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            loader = new HomeLoader();
            // HOME_URL is the only parameter; requestJson reads params[0].
            loader.execute(Constant.HOME_URL);

        }else{

            showToast(getString(R.string.conne_msg1));
        }



        // Listeners


        latestLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //move to activity
                Intent intent = new Intent(getActivity(), ActMore.class);
                // The "which" extra is sent as a string: "0" from this label and "1" from
                // popularLabel.
                intent.putExtra("which", "0");
                startActivity(intent);
            }
        });

        popularLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //move to activity
                Intent intent = new Intent(getActivity(), ActMore.class);
                intent.putExtra("which", "1");
                startActivity(intent);
            }
        });

        actionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ActCategory is given a category id as a string under "Id" and a display name
                // under "name". Here and in the three listeners below, both values are fixed in
                // code rather than taken from categoryItems.
                Intent intent = new Intent(getActivity(), ActCategory.class);
                intent.putExtra("Id", String.valueOf(5));
                intent.putExtra("name", "Action");
                startActivity(intent);
            }
        });

        romanceLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActCategory.class);
                intent.putExtra("Id", String.valueOf(19));
                intent.putExtra("name", "Romance");
                startActivity(intent);
            }
        });

        scifiLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActCategory.class);
                intent.putExtra("Id", String.valueOf(20));
                intent.putExtra("name", "Sci-Fi");
                startActivity(intent);
            }
        });

        animeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActCategory.class);
                intent.putExtra("Id", String.valueOf(7));
                intent.putExtra("name", "Animation");
                startActivity(intent);
            }
        });


        return rootView;
    }

    /** A reply that comes after the view is gone is dropped, as the fragment may be detached. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) {
            loader.cancel(true);
        }
    }

    /**
     * Runs once per reply, after parsing, even when parsing stopped early. Each adapter gets its
     * list as it stands, so a row whose JSON array was never reached shows no items.
     */
    private void bindAdapters() {


        latestAdapter = new MovieAdapterHome(getActivity(), latestMovies);
        latestList.setAdapter(latestAdapter);

        featuredAdapter = new MovieAdapterHome(getActivity(), featuredMovies);
        featuredList.setAdapter(featuredAdapter);

        actionAdapter = new MovieAdapterHome(getActivity(), actionMovies);
        actionList.setAdapter(actionAdapter);

        romanceAdapter = new MovieAdapterHome(getActivity(), romanceMovies);
        romanceList.setAdapter(romanceAdapter);


        scifiAdapter = new MovieAdapterHome(getActivity(), scifiMovies);
        scifiList.setAdapter(scifiAdapter);

        animeAdapter = new MovieAdapterHome(getActivity(), animeMovies);
        animeList.setAdapter(animeAdapter);


        // The category row uses CategoryAdapterFront, unlike the grid in FragmentCat, and is bound
        // to the items read from "category_list".
        categoryAdapter = new CategoryAdapterFront(getActivity(), categoryItems);
        categoryList.setAdapter(categoryAdapter);

        // The slider is only added when at least one slide was parsed. replace keeps a second call
        // from stacking slider fragments in ContainerSlider. The reply may come after the activity
        // saved its state, where a plain commit would throw.
        if (!sliderItems.isEmpty()) {
            FragmentSlide fragmentSlide = FragmentSlide.newInstance(sliderItems);
            fragmentManager.beginTransaction().replace(R.id.ContainerSlider, fragmentSlide).commitAllowingStateLoss();

        }

    }

    /**
     * A one-shot task: AsyncTask runs doInBackground on a worker thread and onPreExecute and
     * onPostExecute on the UI thread, so views are touched only in those two. A task can be
     * executed once, which is why onCreateView builds a new one for each view.
     */
    class HomeLoader extends AsyncTask<String, Void, String> {

        private HomeLoader() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The blocking network read happens here, off the UI thread.
            return requestJson(params);
        }

        @Override
        protected void onPostExecute(String response) {
            // Not called once the task has been cancelled in onDestroyView, because AsyncTask
            // calls onCancelled instead. That keeps parseHome from touching a view that is gone.
            parseHome(response);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator shows and the whole scroll content is hidden until the reply
            // is handled.
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }


        protected String requestJson(String... params) {
            // Returns the reply body from JsonUtils; parseHome treats null and empty the same, as
            // no data.
            return JsonUtils.getJSONString(params[0]);
        }

        protected void parseHome(String response) {
            super.onPostExecute(response);
            // Loading ends before the response is checked, so both the no-data branch and the
            // parse branch show the scroll content again.
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);


            // A null or empty reply only shows a toast. bindAdapters is skipped, so the rows stay
            // without adapters.
            if (response == null || response.length() == 0) {
                showToast(getString(R.string.nodata));
            } else {
                // Every section reads through the "MOV" object with getJSONObject and
                // getJSONArray, which throw JSONException on a missing key or a wrong type. One
                // catch covers all sections, so parsing stops at the first failure. For example,
                // if "featured_channels" is missing, the slider and latest row are filled, while
                // featured and every later row stay empty.
                try {

                    JSONObject mainJson = new JSONObject(response);

                    /*Sliders*/

                    JSONArray sliderArray = mainJson.getJSONObject("MOV").getJSONArray("slider_list");
                    JSONObject objJslider;
                    // Each slide needs a title, a banner and a link; a missing field throws and
                    // ends all further parsing.
                    for (int i = 0; i < sliderArray.length(); i++) {
                        objJslider = sliderArray.getJSONObject(i);
                        SlideItem slideItem = new SlideItem();
                        slideItem.setName(objJslider.getString("home_title"));
                        slideItem.setImage(objJslider.getString("home_banner"));
                        slideItem.setLink(objJslider.getString("home_url"));

                        sliderItems.add(slideItem);
                    }


                    /*Latest*/
                    JSONArray latestArray = mainJson.getJSONObject("MOV").getJSONArray("latest_channels");
                    JSONObject objJLatest;
                    // Each entry needs an "id" that getInt can read, plus every string field
                    // below, or the whole parse stops at that entry.
                    for (int i = 0; i < latestArray.length(); i++) {
                        objJLatest = latestArray.getJSONObject(i);
                        MovieItem latestItem = new MovieItem();

                        latestItem.setId(objJLatest.getInt("id"));
                        latestItem.setChannelName(objJLatest.getString("channel_title"));
                        latestItem.setChannelRating(objJLatest.getString("channel_rating"));
                        // The trailer is read only for the latest and featured rows.
                        latestItem.setChannelTrailer(objJLatest.getString("channel_trailer"));
                        latestItem.setQuality(objJLatest.getString("quality"));
                        latestItem.setImage(objJLatest.getString("channel_thumbnail"));


                        latestMovies.add(latestItem);
                    }


                    /*Featured*/
                    JSONArray featuredArray = mainJson.getJSONObject("MOV").getJSONArray("featured_channels");
                    JSONObject objJFeatured;

                    for (int i = 0; i < featuredArray.length(); i++) {
                        objJFeatured = featuredArray.getJSONObject(i);
                        MovieItem featuredItem = new MovieItem();

                        featuredItem.setId(objJFeatured.getInt("id"));
                        featuredItem.setChannelName(objJFeatured.getString("channel_title"));
                        featuredItem.setChannelRating(objJFeatured.getString("channel_rating"));
                        featuredItem.setChannelTrailer(objJFeatured.getString("channel_trailer"));
                        featuredItem.setQuality(objJFeatured.getString("quality"));
                        featuredItem.setImage(objJFeatured.getString("channel_thumbnail"));


                        featuredMovies.add(featuredItem);
                    }


                    /*Action*/
                    JSONArray actionArray = mainJson.getJSONObject("MOV").getJSONArray("action_channels");
                    JSONObject objJAction;

                    for (int i = 0; i < actionArray.length(); i++) {
                        objJAction = actionArray.getJSONObject(i);
                        MovieItem actionItem = new MovieItem();

                        // The four genre rows read the same fields as the latest row, except the
                        // trailer.
                        actionItem.setId(objJAction.getInt("id"));
                        actionItem.setChannelName(objJAction.getString("channel_title"));
                        actionItem.setChannelRating(objJAction.getString("channel_rating"));
                        actionItem.setQuality(objJAction.getString("quality"));
                        actionItem.setImage(objJAction.getString("channel_thumbnail"));


                        actionMovies.add(actionItem);
                    }


                    /*Romantic*/
                    JSONArray romanceArray = mainJson.getJSONObject("MOV").getJSONArray("romantic_channels");
                    JSONObject objJRomance;

                    for (int i = 0; i < romanceArray.length(); i++) {
                        objJRomance = romanceArray.getJSONObject(i);
                        MovieItem romanceItem = new MovieItem();

                        romanceItem.setId(objJRomance.getInt("id"));
                        romanceItem.setChannelName(objJRomance.getString("channel_title"));
                        romanceItem.setChannelRating(objJRomance.getString("channel_rating"));
                        romanceItem.setQuality(objJRomance.getString("quality"));
                        romanceItem.setImage(objJRomance.getString("channel_thumbnail"));


                        romanceMovies.add(romanceItem);
                    }


                    /*Sci fi*/

                    JSONArray scifiArray = mainJson.getJSONObject("MOV").getJSONArray("scifi_channels");
                    JSONObject objJScifi;

                    for (int i = 0; i < scifiArray.length(); i++) {
                        objJScifi = scifiArray.getJSONObject(i);
                        MovieItem scifiItem = new MovieItem();

                        scifiItem.setId(objJScifi.getInt("id"));
                        scifiItem.setChannelName(objJScifi.getString("channel_title"));
                        scifiItem.setChannelRating(objJScifi.getString("channel_rating"));
                        scifiItem.setQuality(objJScifi.getString("quality"));
                        scifiItem.setImage(objJScifi.getString("channel_thumbnail"));


                        scifiMovies.add(scifiItem);
                    }


                    /*Anime*/
                    JSONArray animeArray = mainJson.getJSONObject("MOV").getJSONArray("anime_channels");
                    JSONObject objJAnime;

                    for (int i = 0; i < animeArray.length(); i++) {

                        objJAnime = animeArray.getJSONObject(i);
                        MovieItem animeItem = new MovieItem();

                        animeItem.setId(objJAnime.getInt("id"));
                        animeItem.setChannelName(objJAnime.getString("channel_title"));
                        animeItem.setChannelRating(objJAnime.getString("channel_rating"));
                        animeItem.setQuality(objJAnime.getString("quality"));
                        animeItem.setImage(objJAnime.getString("channel_thumbnail"));


                        animeMovies.add(animeItem);
                    }




                    /*Categories*/
                    JSONArray categoryArray = mainJson.getJSONObject("MOV").getJSONArray("category_list");
                    JSONObject objJ;
                    // Categories here carry only an id and a name; no image is read, unlike in
                    // FragmentCat.
                    for (int i = 0; i < categoryArray.length(); i++) {
                        objJ = categoryArray.getJSONObject(i);
                        CategoryItem categoryItem = new CategoryItem();

                        categoryItem.setCategoryId(objJ.getInt("cid"));
                        categoryItem.setCategoryName(objJ.getString("category_name"));

                        categoryItems.add(categoryItem);
                    }

                } catch (JSONException e) {
                    // The error is only printed, and items added before it stay in their lists.
                    e.printStackTrace();
                }


                // Reached after both success and a JSONException, so partly parsed data is still
                // shown.
                bindAdapters();

            }


        }

    }


    /**
     * A long toast on the hosting activity, used for the no-network and no-data messages.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


}
