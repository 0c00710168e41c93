package com.pridatra.videoliveplatform.timeline.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A host's dynamic, opened as its comment message opens it: the post, its comments and its likers from the server. */
@RunWith(RobolectricTestRunner.class)
public class HostDynamicDetailActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void thePostShowsWithItsCommentsAndLikers() throws Exception {
        // the screen the message row is on
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).get();
        // as RowGroupMessageLayout does for the "triton" message of group 31, topic 401
        HostDynamicDetailActivity.start(main, "31", "401");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HostDynamicDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(HostDynamicDetailActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Tonight's setlist: five new songs"));
        assertTrue(texts.toString(), texts.contains("Play the encore!") && texts.contains("Count me in"));
        assertTrue(texts.toString(), texts.contains("Cy"));
    }
}
