/*
 * Robolectric tests for ActDetail and the screens it opens (ActReport, YTPlay and ActExo), run
 * against Backend, which the class starts once. Each test builds an activity and waits with
 * Backend.idleUntil until the background load it needs has arrived. It then checks views, toasts,
 * started intents, the favourites table or what Backend recorded. Robolectric gives every test a
 * fresh application, so the favourites table starts empty each time. After Backend.offline, the
 * app sees no connection.
 */
package com.tortetor.atalah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.qualavex.atalahlim.HelpDB;
import com.qualavex.atalahomp.JsonUtils;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActDetailTest {

    /**
     * Runs once before all tests, so every test shares the same running Backend.
     */
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    /** ActDetail started as the adapters start it, once its movie has loaded. */
    static ActDetail detail(String id) throws Exception {
        // setup takes the activity through create, start and resume; the Id is a String, as the
        // adapters send it.
        ActDetail activity = Robolectric.buildActivity(ActDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActDetail.class).putExtra("Id", id)).setup().get();
        // A non-null movie marks that the detail response has been parsed.
        Backend.idleUntil(() -> activity.movie != null);
        return activity;
    }

    static String text(ActDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadShowsTheMovieAndItsRelatedOnes() throws Exception {
        // Movie 8 has one related movie, so the related row shows; movie 11 has none, so the row
        // stays hidden.
        ActDetail activity = detail("8");
        assertEquals("Orbit of Ash", text(activity, R.id.txt_channelname));
        assertEquals("8.4/10", text(activity, R.id.rating));
        assertEquals("The last station circles a burnt-out Earth.", text(activity, R.id.txt_details).trim());
        // The related row may appear after the movie's own data, so the test waits for it
        // separately.
        Backend.idleUntil(() -> activity.findViewById(R.id.recycleView) != null);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_may_you).getVisibility());

        assertEquals(View.GONE, detail("11").findViewById(R.id.lyt_may_you).getVisibility());
    }

    @Test
    public void unknownMovieSaysNoDataAndItsButtonsDoNothing() throws Exception {
        // Id 99 is unknown to the server, so the screen must say so and leave every action inert.
        ActDetail activity = Robolectric.buildActivity(ActDetail.class, new Intent().putExtra("Id", "99")).setup().get();
        Backend.idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        for (int id : new int[]{R.id.trailer, R.id.download, R.id.report, R.id.image_favourite, R.id.imgPlay}) {
            activity.findViewById(id).performClick();
        }
        // Nothing was started and nothing was saved, since there is no movie to act on.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new HelpDB(activity).getFavourite().isEmpty());
        ((AppBarLayout) activity.findViewById(R.id.app_bar)).setExpanded(false, false);
        // Collapses the app bar without animation and lets the main looper run briefly, so the
        // toolbar reacts even though no movie loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void relatedRowKeepsItsOwnMoviesWhenRecreated() throws Exception {
        ActivityController<ActDetail> controller = Robolectric.buildActivity(ActDetail.class, new Intent().putExtra("Id", "8")).setup();
        Backend.idleUntil(() -> controller.get().findViewById(R.id.recycleView) != null);
        // A second activity for movie 1 loads its own related list after movie 8's.
        Backend.idleUntil(() -> detail("1").findViewById(R.id.recycleView) != null);

        // Offline, the recreated activity can't refetch, so its one related movie must come from
        // state kept by the first instance, not from the detail("1") load.
        Backend.offline();
        controller.recreate();
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void offlineSaysSo() {
        // With no connection, ActDetail shows the toast during setup, so no waiting is needed.
        Backend.offline();
        Robolectric.buildActivity(ActDetail.class, new Intent().putExtra("Id", "8")).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesTheSavedMovie() throws Exception {
        ActDetail activity = detail("4");
        ImageView icon = activity.findViewById(R.id.image_favourite);
        // Movie 4 starts unsaved, which the plain favourite drawable shows.
        assertEquals(R.drawable.btn_favourite, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_favourite_hover, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Letters to Lisbon", new HelpDB(activity).getFavourite().get(0).getChannelName());
        // A new screen for the same id reads the saved row and shows the filled icon.
        assertEquals(R.drawable.btn_favourite_hover, shadowOf(((ImageView) detail("4").findViewById(R.id.image_favourite)).getDrawable()).getCreatedFromResId());

        // A second tap on the first screen removes the row again.
        icon.performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(new HelpDB(activity).getFavourite().isEmpty());
    }

    @Test
    public void shareTrailerDownloadAndReportHandOnTheMovie() throws Exception {
        ActDetail activity = detail("8");
        activity.findViewById(R.id.image_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the share message followed by the package name.
        assertEquals(activity.getString(R.string.share_msg) + "com.atalah.app", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.trailer).performClick();
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        // The trailer link's video id is handed to YTPlay, which loads it in the embed page.
        assertEquals("Oa8As2Hx3Ef", trailer.getStringExtra("id"));
        YTPlay player = Robolectric.buildActivity(YTPlay.class, trailer).setup().get();
        View web = ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/Oa8As2Hx3Ef?autoplay=1", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());

        activity.findViewById(R.id.download).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download intent's data is a file address that the backend serves.
        assertEquals("stand-in video orbit_1.mp4", JsonUtils.getJSONString(download.getDataString()));

        activity.findViewById(R.id.report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("Orbit of Ash", report.getStringExtra("Name"));
        ActReport reporter = Robolectric.buildActivity(ActReport.class, report).setup().get();
        ((TextView) reporter.findViewById(R.id.report_text)).setText("No sound & no picture");
        // The text contains & and spaces, to check that encoding brings it to the server
        // unchanged.
        reporter.findViewById(R.id.report_send).performClick();
        // ActReport finishes only after a non-null answer, so finishing marks delivery.
        Backend.idleUntil(reporter::isFinishing);
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        String reports = new String(Files.readAllBytes(Backend.REPORTS.toPath()), "UTF-8");
        // The server's report log must hold the movie id and the text exactly as typed.
        assertTrue(reports, reports.contains("{\"channel_id\": \"8\", \"report\": \"No sound & no picture\"}"));
    }

    @Test
    public void playPicksServerAndSubtitleThenPlaysTheConfirmedVideo() throws Exception {
        ActDetail activity = detail("8");
        activity.findViewById(R.id.imgPlay).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Lay_server).getVisibility());
        // Movie 8 offers at least five servers, so the server chooser opens first.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.serv5).getVisibility());
        activity.findViewById(R.id.serv2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.Lay_server).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Lay_sub).getVisibility());
        assertEquals("French", text(activity, R.id.sub2));
        // Only two subtitle buttons show for server 2.
        assertEquals(View.GONE, activity.findViewById(R.id.sub3).getVisibility());
        activity.findViewById(R.id.sub2).performClick();
        // The play intent starts only after the video link has been confirmed in the background.
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        String url = play.getStringExtra("url");
        assertTrue(url, url.startsWith(activity.getString(R.string.geturi) + "orbit_2.mp4&confirm="));
        assertEquals("stand-in video orbit_2.mp4", JsonUtils.getJSONString(url));
        // Changing the confirm value makes the server refuse, so getJSONString returns null.
        assertNull(JsonUtils.getJSONString(url + "0"));

        ActExo player = Robolectric.buildActivity(ActExo.class, play).setup().get();
        assertEquals(url, shadowOf(player.videoView).getVideoURIString());
        // Waits for the subtitle download and for the first cue to appear.
        Backend.idleUntil(() -> player.subtitleView.getText().length() > 0);
        assertEquals("Où allons-nous ?", player.subtitleView.getText().toString());
        player.videoView.seekTo(3500);
        // 300 ms is longer than the 200 ms repost interval, so showCue has already read the new
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Aussi loin que va la route.", player.subtitleView.getText().toString());
    }

    @Test
    public void oneServerGoesStraightToSubtitlesAndOverlaysCloseOnTap() throws Exception {
        ActDetail activity = detail("2");
        activity.findViewById(R.id.imgPlay).performClick();
        // Movie 2 has a single server, so the server chooser is skipped and the subtitles show at
        // once.
        assertEquals(View.GONE, activity.findViewById(R.id.Lay_server).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Lay_sub).getVisibility());
        assertEquals("English", text(activity, R.id.sub1));
        // Tapping the overlay itself closes it without playing.
        activity.findViewById(R.id.Lay_sub).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.Lay_sub).getVisibility());
    }

    @Test
    public void interstitialIsShownOnceLoadedAndUpArrowGoesBack() throws Exception {
        ActDetail activity = detail("8");
        // Reflection is needed because interstitialAd is private.
        Field field = ActDetail.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        assertFalse("a loaded interstitial is shown, which uses it up", ((InterstitialAd) field.get(activity)).isLoaded());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton in the toolbar is clicked, which covers the navigation up button.
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoIdComesFromWatchShortAndEmbedLinks() {
        // The id ends at the next &, ?, / or #, so t=10 and rel=0 are not part of it.
        assertEquals("aB3dE5gH7jK", JsonUtils.getVideoId("https://www.youtube.com/watch?v=aB3dE5gH7jK&t=10"));
        assertEquals("Qw2Er4Ty6Ui", JsonUtils.getVideoId("https://youtu.be/Qw2Er4Ty6Ui"));
        assertEquals("Zx9Cv8Bn7Ml", JsonUtils.getVideoId("https://www.youtube.com/embed/Zx9Cv8Bn7Ml?rel=0"));
        // A link that matches none of the three forms gives null.
        assertNull(JsonUtils.getVideoId("https://example.org/trailer.mp4"));
    }
}
