/*
 * Shows the detail screen for one movie, whose id comes from the Intent extra "Id". MovieLoadTask
 * downloads the JSON for that id and parses it into MovieItem objects, and populateViews then
 * fills the views and the related-titles fragment. Playback takes several steps: the play tap
 * splits the channel URL into server choices, showSubtitles offers subtitle choices, and
 * ConfirmUrlTask fetches a confirm value and opens ActExo. The steps share movie, which stays null
 * until loading ends, plus videoUrl and subtitlePath, which each ConfirmUrlTask copies when it is
 * created. Favourite state lives in HelpDB, keyed by movieId.
 */
package com.tortetor.atalah;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavex.atalahdu.FragmentRtl;
import com.qualavex.atalahlim.HelpDB;
import com.qualavex.atalahomp.Constant;
import com.qualavex.atalahomp.JsonUtils;
import com.qualavex.atalahsoc.MovieItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.HttpCookie;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the movie details, onCreate also loads a banner ad and an interstitial ad.
 */
public class ActDetail extends AppCompatActivity {

    ImageView channelImage;
    ImageView playImage;
    ImageView shareImage;
    ImageView favouriteImage;
    ImageView backgroundImage;
    Button trailerButton;
    Button reportButton;
    Button downloadButton;
    TextView channelNameView;
    TextView detailsView;
    TextView ratingView;
    /**
     * Read once in onCreate. It is appended to the request URL, used as the HelpDB favourite key,
     * and passed to the report screen.
     */
    String movieId;

    /**
     * Null until populateViews runs, so every handler that needs movie data checks it first.
     */
    MovieItem movie;
    /**
     * Holds the top-level items parsed from the "MOV" array, not related titles; only index 0 is
     * ever shown.
     */
    ArrayList<MovieItem> relatedItems;
    /**
     * Collects the "related" entries of every parsed item into one list, which is handed to
     * FragmentRtl.
     */
    ArrayList<MovieItem> relatedMovies;
    LinearLayout relatedLayout;
    /**
     * Set just before each ConfirmUrlTask is created, because the task copies this field and
     * videoUrl at construction.
     */
    String subtitlePath;
    String videoUrl;
    /**
     * Pixel sizes computed in onCreate from the screen width and applied to the poster and
     * background image views.
     */
    private int thumbWidth;
    private int thumbHeight;
    private int screenWidth;
    private int backgroundHeight;
    HelpDB helpDb;
    private FragmentManager fragmentManager;
    public static ArrayList<HttpCookie> cookies = new ArrayList<>();

    private AVLoadingIndicatorView progressBar;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private ConstraintLayout toolbarLayout;
    LinearLayout serverLayout;
    /**
     * Up to five server choices; a segment past the fifth in the channel URL gets no view.
     */
    TextView serverView1;
    TextView serverView2;
    TextView serverView3;
    TextView serverView4;
    TextView serverView5;

    LinearLayout subtitleLayout;
    /**
     * Up to eight subtitle choices, filled by showSubtitles from the subtitle field.
     */
    TextView subtitleView1;
    TextView subtitleView2;
    TextView subtitleView3;
    TextView subtitleView4;
    TextView subtitleView5;
    TextView subtitleView6;
    TextView subtitleView7;
    TextView subtitleView8;

    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actdetail);

        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.Coordinator);
        fragmentManager = getSupportFragmentManager();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        //admob code
        adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        // Uses the same string resource as the interstitial ad unit id set below.
        MobileAds.initialize(this, getString(R.string.inter));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        // The interstitial is shown as soon as it finishes loading, with no user action, whenever
        // that happens during the screen's life.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(interstitialAd != null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }
        });

        helpDb = new HelpDB(getApplicationContext());
        // The id string is used unchanged as the URL suffix, the favourite key and the report
        // extra.
        movieId = getIntent().getStringExtra("Id");
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        appBar = findViewById(R.id.app_bar);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The background keeps a width-to-height ratio of 1.95; for example, a 1080 px wide screen
        // gives 1080 / 1.95 = 553.8, truncated to 553 px.
        backgroundHeight = (int) (screenWidth / 1.95);
        thumbWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.25);
        // The poster is a quarter of the screen wide with a 0.66 width-to-height ratio; for 1080
        // px that is 270 px wide and 270 / 0.66 = 409 px high.
        thumbHeight = (int) (thumbWidth / 0.66);
        channelImage = findViewById(R.id.img_channel);
        channelImage.getLayoutParams().width = thumbWidth;
        channelImage.getLayoutParams().height = thumbHeight;

        backgroundImage = findViewById(R.id.background);
        backgroundImage.getLayoutParams().width = screenWidth;
        backgroundImage.getLayoutParams().height = backgroundHeight;
        shareImage = findViewById(R.id.image_share);
        favouriteImage = findViewById(R.id.image_favourite);
        playImage = findViewById(R.id.imgPlay);

        channelNameView = findViewById(R.id.txt_channelname);
        ratingView = findViewById(R.id.rating);
        detailsView = findViewById(R.id.txt_details);
        trailerButton = findViewById(R.id.trailer);
        reportButton = findViewById(R.id.report);
        downloadButton = findViewById(R.id.download);
        toolbarLayout = findViewById(R.id.layout_toolbar_movie);

        serverLayout = findViewById(R.id.Lay_server);
        serverView1 = findViewById(R.id.serv1);
        serverView2 = findViewById(R.id.serv2);
        serverView3 = findViewById(R.id.serv3);
        serverView4 = findViewById(R.id.serv4);
        serverView5 = findViewById(R.id.serv5);

        subtitleLayout = findViewById(R.id.Lay_sub);
        subtitleView1 = findViewById(R.id.sub1);
        subtitleView2 = findViewById(R.id.sub2);
        subtitleView3 = findViewById(R.id.sub3);
        subtitleView4 = findViewById(R.id.sub4);
        subtitleView5 = findViewById(R.id.sub5);
        subtitleView6 = findViewById(R.id.sub6);
        subtitleView7 = findViewById(R.id.sub7);
        subtitleView8 = findViewById(R.id.sub8);

        relatedLayout = findViewById(R.id.lyt_may_you);
        relatedItems = new ArrayList<>();
        relatedMovies = new ArrayList<>();

        // Without a network the request is never started, so movie stays null and the click
        // handlers below return early.
        if (JsonUtils.isNetworkAvailable(ActDetail.this)) {
            new MovieLoadTask().execute(Constant.SINGLE_CHANNEL_URL + movieId);
        } else {
            showToast(getString(R.string.conne_msg1));
        }

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        // The click handlers below read movie, which is only assigned once MovieLoadTask has
        // finished, so until then, or when no movie came, they do nothing.
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie == null) {
                    return;
                }
                // Passes YTPlay the id that JsonUtils.getVideoId extracts from the trailer field,
                // under the extra "id".
                String trailerId = JsonUtils.getVideoId(movie.getChannelTrailer());

                Intent intent = new Intent(ActDetail.this, YTPlay.class);
                intent.putExtra("id", trailerId);
                startActivity(intent);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie == null) {
                    return;
                }
                // Opens the download field as a URI with ACTION_VIEW, leaving the choice of
                // handling app to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(movie.getDownload()));
                startActivity(intent);
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie == null) {
                    return;
                }
                Intent intent = new Intent(ActDetail.this, ActReport.class);
                intent.putExtra("Id", movieId);
                intent.putExtra("Name", movie.getChannelName());
                intent.putExtra("Image", movie.getImage());
                startActivity(intent);
            }
        });

        favouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues favouriteValues = new ContentValues();

                // This toggles the entry. The icon and toast follow whichever branch ran, so the
                // icon always reflects the database after a click. Adding needs the loaded movie.
                if (helpDb.getFavouriteById(movieId)) {
                    helpDb.removeFavouriteById(movieId);
                    favouriteImage.setImageResource(R.drawable.btn_favourite);
                    Toast.makeText(ActDetail.this, getString(R.string.favourite_remove), Toast.LENGTH_SHORT).show();
                } else if (movie != null) {
                    favouriteValues.put("id", movieId);
                    favouriteValues.put("title", movie.getChannelName());
                    favouriteValues.put("image", movie.getImage());

                    helpDb.addFavourite("favourite", favouriteValues, null);

                    favouriteImage.setImageResource(R.drawable.btn_favourite_hover);
                    Toast.makeText(ActDetail.this, getString(R.string.favourite_add), Toast.LENGTH_SHORT).show();
                }
            }
        });

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie == null) {
                    return;
                }
                // The geturi string is prefixed before splitting, so only the first segment
                // carries it; for example, a channel URL "a~b" gives ["<geturi>a", "b"].
                final String[] url = (getString(R.string.geturi)+movie.getChannelUrl()).split("~");


                // A single segment means one server, so the server list is skipped and the
                // subtitle step runs directly.
                if(url.length<=1){
                    showSubtitles(url[0]);
                }else {
                    serverLayout.setVisibility(View.VISIBLE);
                    // Each segment index from 0 to 4 reveals and wires one server view; any later
                    // index matches no branch.
                    for (int i = 0; i < url.length; i++) {
                        final String segment = url[i];
                        // Segment 0 already holds the prefix, so it is passed as is, while the
                        // other branches add the prefix when clicked.
                        if (i == 0) {
                            serverView1.setVisibility(View.VISIBLE);
                            serverView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitles(segment);
                                }
                            });
                        }
                        if (i == 1) {
                            serverView2.setVisibility(View.VISIBLE);
                            serverView2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitles(getString(R.string.geturi)+segment);
                                }
                            });
                        }
                        if (i == 2) {
                            serverView3.setVisibility(View.VISIBLE);
                            serverView3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitles(getString(R.string.geturi)+segment);
                                }
                            });
                        }
                        if (i == 3) {
                            serverView4.setVisibility(View.VISIBLE);
                            serverView4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitles(getString(R.string.geturi)+segment);
                                }
                            });
                        }
                        if (i == 4) {
                            serverView5.setVisibility(View.VISIBLE);
                            serverView5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitles(getString(R.string.geturi)+segment);
                                }
                            });
                        }
                    }
                }
                // Tapping the overlay background closes the server list. showSubtitles later
                // replaces this listener, and the next play tap sets it again.
                serverLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        updateFavouriteIcon();
    }

    /**
     * Shows the first parsed item: name, rating, HTML description through Html.fromHtml, and the
     * poster and background loaded by Picasso from Constant.IMAGE_PATH plus each file name.
     */
    private void populateViews() {
        movie = relatedItems.get(0);

        channelNameView.setText(movie.getChannelName());
        ratingView.setText(movie.getChannelRating());
        detailsView.setText(Html.fromHtml(movie.getDescription()));
        Picasso.with(ActDetail.this).load(Constant.IMAGE_PATH + movie.getImage()).into(channelImage);
        Picasso.with(ActDetail.this).load(Constant.IMAGE_PATH + movie.getBackground()).into(backgroundImage);

        // The related-titles fragment is added only when at least one related entry was parsed;
        // otherwise its whole section is hidden.
        if (!relatedMovies.isEmpty()) {
            //Initialize fragment

            FragmentRtl fragment = FragmentRtl.newInstance(relatedMovies);
            // commitAllowingStateLoss lets this run from onPostExecute even if the activity's
            // state was already saved, where a plain commit would throw.
            fragmentManager.beginTransaction()
                    .replace(R.id.Container, fragment)
                    .commitAllowingStateLoss();
        } else {
            relatedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs movie to be non-null, which holds because it is reached only from the play handler
     * after its null check. serverUrl is the chosen server address.
     */
    private void showSubtitles(final String serverUrl) {
        serverLayout.setVisibility(View.GONE);
        // The subtitle field is "~"-separated entries of the form label-path; for example,
        // "English-x/en.srt~French-x/fr.srt" gives two entries.
        final String[] subtitleList = movie.getChannelSubtitle().split("~");
        final String url = subtitleList[0].split("-")[0];
        // When the text before the first hyphen of the first entry is exactly this literal, the
        // whole subtitle field is passed on unsplit and playback starts at once, with no list
        // shown.
        if(url.equals("https://pastebin.com/raw/")){
            videoUrl = serverUrl;
            subtitlePath = movie.getChannelSubtitle();
            new ConfirmUrlTask().execute();
        }else {
        subtitleLayout.setVisibility(View.VISIBLE);
        // Like the server loop, each index from 0 to 7 fills one subtitle view, so a ninth entry
        // or later gets none.
        for (int i = 0; i < subtitleList.length; i++){
            if(i==0) {
                subtitleView1.setVisibility(View.VISIBLE);
                // Splitting "English-x/en.srt" on "-" gives the label "English" at [0] and the
                // path "x/en.srt" at [1].
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView1.setText(subtitlesplit[0]);
                subtitleView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields are written before the task is constructed, since
                        // ConfirmUrlTask captures them in its field initializers.
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
            if(i==1) {
                subtitleView2.setVisibility(View.VISIBLE);
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView2.setText(subtitlesplit[0]);
                subtitleView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
            if(i==2) {
                subtitleView3.setVisibility(View.VISIBLE);
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView3.setText(subtitlesplit[0]);
                subtitleView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
            if(i==3) {
                subtitleView4.setVisibility(View.VISIBLE);
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView4.setText(subtitlesplit[0]);
                subtitleView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
            if(i==4) {
                subtitleView5.setVisibility(View.VISIBLE);
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView5.setText(subtitlesplit[0]);
                subtitleView5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
            if(i==5) {
                subtitleView6.setVisibility(View.VISIBLE);
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView6.setText(subtitlesplit[0]);
                subtitleView6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
            if(i==6) {
                subtitleView7.setVisibility(View.VISIBLE);
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView7.setText(subtitlesplit[0]);
                subtitleView7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
            if(i==7) {
                subtitleView8.setVisibility(View.VISIBLE);
                final String[] subtitlesplit = subtitleList[i].split("-");
                subtitleView8.setText(subtitlesplit[0]);
                subtitleView8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUrl = serverUrl;
                        subtitlePath = subtitlesplit[1];
                        new ConfirmUrlTask().execute();
                        subtitleLayout.setVisibility(View.GONE);
                        serverLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Tapping the list background dismisses the subtitle list without starting playback.
        subtitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtitleLayout.setVisibility(View.GONE);
            }
        });
        // Replaces the listener the play handler put on serverLayout, so tapping it now hides the
        // subtitle list instead.
        serverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtitleLayout.setVisibility(View.GONE);
            }
        });
    }
}

    /**
     * Uses LENGTH_LONG, unlike the short favourite toasts.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends plain text made of the share_msg string followed by the package name, through
     * ACTION_SEND.
     */
    private void shareApp() {
        Intent sharelinkIntent = new Intent();
        sharelinkIntent.setAction(Intent.ACTION_SEND);
        sharelinkIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + getPackageName());
        sharelinkIntent.setType("text/plain");
        startActivity(sharelinkIntent);
    }

    /**
     * Makes the toolbar's home/up arrow behave like the back button; other items fall through to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Needs only movieId, so onCreate calls it before the movie has loaded to show the stored
     * favourite state.
     */
    private void updateFavouriteIcon() {
        if (helpDb.getFavouriteById(movieId)) {
            favouriteImage.setImageResource(R.drawable.btn_favourite_hover);
        } else {
            favouriteImage.setImageResource(R.drawable.btn_favourite);
        }
    }

    /**
     * Takes the request URL as its single parameter, fetches the JSON in the background, and
     * parses and displays it on the main thread.
     */
    class MovieLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The whole content is hidden behind the loading indicator until onPostExecute
            // restores it.
            progressBar.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // JsonUtils.getJSONString runs off the main thread here, and its result goes to
            // onPostExecute.
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressBar.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);

            // This listener reads movie, which populateViews sets only later in this method, and
            // not at all when no movie came.
            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The offset is negative while the bar collapses, so the sum reaches 0 only
                    // when fully collapsed; for example, range 400 and offset -400. Only then does
                    // the title show.
                    if (appBarLayout.getTotalScrollRange() + verticalOffset == 0) {
                        collapsingToolbar.setTitle(movie != null ? movie.getChannelName() : "");
                        toolbar.setVisibility(View.VISIBLE);
                    } else {
                        collapsingToolbar.setTitle("");
                        toolbar.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // A null or empty response is handled the same as an empty result: no views are filled
            // and the no-data toast appears.
            if (s != null && s.length() != 0) {
                try {

                    JSONObject obj = new JSONObject(s);
                    // Any missing key throws JSONException, which ends the whole loop; items added
                    // before that point stay in the lists.
                    JSONArray mainArray = obj.getJSONArray("MOV");

                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject channelObject = mainArray.getJSONObject(i);
                        MovieItem item = new MovieItem();

                        item.setId(channelObject.getInt("id"));
                        item.setChannelName(channelObject.getString("channel_title"));
                        item.setImage(channelObject.getString("channel_thumbnail"));
                        item.setBackground(channelObject.getString("background"));
                        item.setChannelUrl(channelObject.getString("channel_url"));
                        item.setDescription(channelObject.getString("channel_desc"));
                        item.setChannelSubtitle(channelObject.getString("channel_subtitle"));
                        // The rating gets "/10" appended, so "7.5" becomes "7.5/10", while related
                        // items keep the raw value.
                        item.setChannelRating(channelObject.getString("channel_rating") + "/10");
                        item.setQuality(channelObject.getString("quality"));
                        item.setDownload(channelObject.getString("download"));
                        item.setChannelTrailer(channelObject.getString("channel_trailer"));
                        // The item counts as TV only when channel_type is exactly "live_url".
                        item.setIsTv(channelObject.getString("channel_type").equals("live_url"));
                        relatedItems.add(item);

                        // Related entries use rel_-prefixed keys, and those from every top-level
                        // item go into the same list.
                        JSONArray relatedArray = channelObject.getJSONArray("related");
                        if (relatedArray.length() != 0) {
                            for (int j = 0; j < relatedArray.length(); j++) {
                                JSONObject relatedObject = relatedArray.getJSONObject(j);
                                MovieItem relatedItem = new MovieItem();
                                relatedItem.setId(relatedObject.getInt("rel_id"));
                                relatedItem.setChannelName(relatedObject.getString("rel_channel_title"));
                                relatedItem.setImage(relatedObject.getString("rel_channel_thumbnail"));
                                relatedItem.setChannelRating(relatedObject.getString("rel_channel_rating"));
                                relatedItem.setQuality(relatedObject.getString("rel_quality"));

                                relatedMovies.add(relatedItem);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // populateViews is called whether or not parsing finished, because the exception
                // above is only logged, but only once a movie was read.
                if (!relatedItems.isEmpty()) {
                    populateViews();
                } else {
                    showToast(getString(R.string.nodata));
                }
            } else {
                showToast(getString(R.string.nodata));
            }
        }
    }

    /**
     * Fetches a value from the chosen video address, appends it as a confirm parameter, and opens
     * ActExo with the resulting URL and the chosen subtitle.
     */
    class ConfirmUrlTask extends AsyncTask<Void, Void, String> {
        // The address and subtitle are read when the task is made, so a second tap can't change
        // them for this run.
        private final String uri = videoUrl;
        private final String subtitle = subtitlePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HttpHandler handler = new HttpHandler();

            // HttpHandler.makeServiceCall returns the response text for uri, which is used as the
            // confirm value.
            String response = handler.makeServiceCall(uri);
            // For example, uri "X?id=1" and response "ab" give "X?id=1&confirm=ab". A null
            // response becomes the text "null" through string concatenation.
            return uri +"&confirm="+ response;
        }


        @Override
        protected void onPostExecute(String confirmedUrl) {
            super.onPostExecute(confirmedUrl);

            // The player gets the subtitle path under "subtitle" and the completed address under
            // "url".
            Intent player = new Intent(ActDetail.this, ActExo.class);
            player.putExtra("subtitle", subtitle);

            player.putExtra("url", confirmedUrl);
            startActivity(player);
        }
    }
}
