package com.pridatra.videoliveplatform.album.view.activity;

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

/** A host's album post, opened as a photo message opens it: the post that the server returns, its comments and rewards. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void thePostOfTheMessageShowsWithItsCounts() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // as RowGroupMessageLayout does for a "photo" message of host 5001
        AlbumDetailActivity.startWithTopic(main, "5001", "801");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity album = Robolectric.buildActivity(AlbumDetailActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(album.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Tournament day") && texts.contains("3") && texts.contains("40"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/tavern/diana/photo/get_photo") && "801".equals(request.params.get("topicid"));
        }
        assertTrue(asked);
    }
}
