package com.tortetor.atalah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void startShowsHomeFilledFromServer() throws Exception {
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        final RecyclerView latest = activity.findViewById(R.id.rv_latest);
        assertNotNull(activity.findViewById(R.id.navigation));
        Backend.idleUntil(() -> latest.getAdapter() != null);
        assertEquals(11, latest.getAdapter().getItemCount());
    }
}
