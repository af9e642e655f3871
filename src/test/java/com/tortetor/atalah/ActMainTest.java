/*
 * Robolectric tests that drive ActMain and the screens it opens (ActMore, ActCategory, ActDetail)
 * against the local server that Backend runs on port 18080. Each test builds a screen, waits
 * through Backend.idleUntil until a list has an adapter, and then checks item counts against what
 * the server answers and the intents that taps start. Some tests stop the server or take the
 * network away, and those that stop it start it again in a finally block, because every later test
 * in the run shares the same server process.
 */
package com.tortetor.atalah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.qualavex.atalahdu.FragmentSlide;
import com.qualavex.atalahlim.HelpDB;
import com.qualavex.atalahsoc.SlideItem;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

    /**
     * Runs once before any test. Later calls to Backend.start return at once while the port still
     * answers.
     */
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    /** The list once the app has given it an adapter, laid out so that its items can be tapped. */
    static RecyclerView loaded(Activity activity, int listId) throws Exception {
        // Polling is needed because the app's requests run on real AsyncTask threads, so the
        // adapter can be set some time after setup, and the view itself may not be inflated yet.
        Backend.idleUntil(() -> activity.findViewById(listId) != null
                && ((RecyclerView) activity.findViewById(listId)).getAdapter() != null);
        RecyclerView list = activity.findViewById(listId);
        // Without measure and layout, RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition(0) in clickFirst would return null. A 1000 by 1000 area
        // is enough to lay out at least the first item.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    static Intent clickFirst(RecyclerView list) {
        // The list must have gone through loaded first. The returned intent is the next started
        // activity that has not been read yet, or null if the click started none.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeFillsEveryRowAndTheSliderFromOneRequest() throws Exception {
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        // Only this row is waited on, and the rows read below are taken as already filled. That
        // holds only if one response fills every row, which is the claim in the test's name.
        assertEquals(11, loaded(activity, R.id.rv_latest).getAdapter().getItemCount());
        int[] rows = {R.id.rv_featured, R.id.rv_action, R.id.rv_romantic, R.id.rv_scfi, R.id.rv_anime, R.id.rv_category};
        // The counts are in the same order as rows: featured 4, action 3, romantic 3, sci-fi 2,
        // anime 2, categories 5.
        int[] counts = {4, 3, 3, 2, 2, 5};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(counts[i], ((RecyclerView) activity.findViewById(rows[i])).getAdapter().getItemCount());
        }
        // The slider appears inside FragmentSlide, which can be attached later than the lists.
        Backend.idleUntil(() -> activity.findViewById(R.id.slider) != null);
        FragmentSlide slide = (FragmentSlide) activity.getSupportFragmentManager().findFragmentById(R.id.ContainerSlider);
        slide.onSliderClick(((SliderLayout) activity.findViewById(R.id.slider)).getCurrentSlider());
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link contains port 18080, so it has to match the port that Backend starts the server
        // on.
        assertEquals("http://127.0.0.1:18080/api.php?channel_id=1", link.getDataString());
    }

    @Test
    public void sliderKeepsItsOwnSlidesWhenRecreated() throws Exception {
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
        Backend.idleUntil(() -> controller.get().findViewById(R.id.slider) != null);
        SlideItem other = new SlideItem();
        other.setName("Another slider");
        ArrayList<SlideItem> otherSlides = new ArrayList<>();
        otherSlides.add(other);
        // The new fragment is thrown away, so only side effects are tested. If newInstance changed
        // state that the live fragment shares, the recreated slider would show "Another slider"
        // instead of "Iron Harbor".
        FragmentSlide.newInstance(otherSlides);

        // With no network, the recreated screen cannot fetch again, so its slides can only come
        // from what the first fragment kept. Robolectric builds a fresh application for each test,
        // so the network does not need to be restored.
        Backend.offline();
        controller.recreate();
        assertEquals("Iron Harbor", ((SliderLayout) controller.get().findViewById(R.id.slider)).getCurrentSlider().getDescription());
    }

    @Test
    public void homeReplyAfterTheScreenStopsOrClosesIsTakenQuietly() throws Exception {
        // The paused executor holds AsyncTask background work until runAll, which lets the reply
        // arrive only after the screen has stopped.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Once state has been saved, committing a fragment transaction throws. The reply that
        // runAll releases must therefore be handled without a commit that loses state.
        ActivityController<ActMain> stopped = Robolectric.buildActivity(ActMain.class).setup().pause().stop().saveInstanceState(new Bundle());
        tasks.runAll();
        // Idling the main looper delivers the tasks' results on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        stopped.start().resume();
        // After the restart, the slider fragment held back while the screen was stopped must be
        // present.
        assertNotNull(stopped.get().getSupportFragmentManager().findFragmentById(R.id.ContainerSlider));

        Backend.stop();
        try {
            // Here the screen is destroyed before its failing requests finish. The test passes if
            // handling the failed reply later throws nothing.
            Robolectric.buildActivity(ActMain.class).setup().pause().stop().destroy();
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Backend.start();
        }
    }

    @Test
    public void homeOfflineSaysSo() {
        // Without an active network the app sends no request and only shows a toast.
        Backend.offline();
        Robolectric.setupActivity(ActMain.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeLabelsOpenTheirLists() throws Exception {
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        int[] labels = {R.id.textLatest, R.id.textPopular};
        // The array index i doubles as the expected "which" extra ("0" for Latest, "1" for
        // Popular), so both arrays must keep this order. The counts match the home rows rv_latest
        // (11) and rv_featured (4).
        int[] counts = {11, 4};
        for (int i = 0; i < labels.length; i++) {
            activity.findViewById(labels[i]).performClick();
            Intent more = shadowOf(activity).getNextStartedActivity();
            assertEquals(String.valueOf(i), more.getStringExtra("which"));
            ActMore list = Robolectric.buildActivity(ActMore.class, more).setup().get();
            assertEquals(counts[i], loaded(list, R.id.vertical_courses_list).getAdapter().getItemCount());
        }
        activity.findViewById(R.id.textScifi).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        // The Sci-Fi label opens the category with server id 20, whose two movies match the
        // rv_scfi count on the home screen.
        assertEquals("20", category.getStringExtra("Id"));
        ActCategory scifi = Robolectric.buildActivity(ActCategory.class, category).setup().get();
        assertEquals("Sci-Fi", scifi.getTitle().toString());
        RecyclerView movies = loaded(scifi, R.id.vertical_courses_list);
        assertEquals(2, movies.getAdapter().getItemCount());
        Intent detail = clickFirst(movies);
        assertEquals(ActDetail.class.getName(), detail.getComponent().getClassName());
        // The first Sci-Fi movie from the server has id 8.
        assertEquals("8", detail.getStringExtra("Id"));
    }

    @Test
    public void categoriesTabListsTheServersCategories() throws Exception {
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_categories);
        // The categories tab uses the same list id as ActMore, and its 5 items match the home
        // rv_category row.
        RecyclerView grid = loaded(activity, R.id.vertical_courses_list);
        assertEquals(5, grid.getAdapter().getItemCount());
        Intent category = clickFirst(grid);
        assertEquals("5", category.getStringExtra("Id"));
        assertEquals("Action", category.getStringExtra("name"));
    }

    @Test
    public void listsSayNothingFoundWhenTheServerAnswersNone() throws Exception {
        // With the server stopped, requests fail while the device still reports a network. The app
        // then shows "No data found" rather than the offline message.
        Backend.stop();
        try {
            Robolectric.setupActivity(ActMain.class);
            Backend.idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
            for (String which : new String[]{"0", "1"}) {
                ActMore more = Robolectric.buildActivity(ActMore.class, new Intent().putExtra("which", which)).setup().get();
                View notFound = more.findViewById(R.id.lyt_not_found);
                Backend.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
                // On an empty answer, the list never gets an adapter and only the not-found layout
                // is shown.
                assertNull(((RecyclerView) more.findViewById(R.id.vertical_courses_list)).getAdapter());
            }
        } finally {
            Backend.start();
        }
    }

    @Test
    public void favouritesTabListsSavedMoviesAndReloadsOnResume() throws Exception {
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
        ActMain activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_favourites);
        // Idling lets the tab switch finish, so the favourites list has loaded and is shown empty
        // at first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_not_found).getVisibility());

        ContentValues values = new ContentValues();
        values.put("id", "4");
        values.put("title", "Letters to Lisbon");
        values.put("image", "movie_4.png");
        // The row is written straight to the database behind the screen's back, so only a reload
        // can make it appear.
        new HelpDB(activity).addFavourite("favourite", values, null);
        // There is no idle after resume, so the assertions below pass only if onResume reloads
        // favourites synchronously.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_not_found).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.vertical_courses_list);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("4", clickFirst(grid).getStringExtra("Id"));
    }
}
