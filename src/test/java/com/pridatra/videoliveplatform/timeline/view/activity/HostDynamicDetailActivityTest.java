package com.pridatra.videoliveplatform.timeline.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    /** The detail's answer comes before the pager's first layout, which makes the comment and like pages: they load once made. */
    @Test
    public void theCommentsShowWhenTheAnswerComesBeforeTheLayout() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).get();
        HostDynamicDetailActivity.start(main, "31", "401");
        ActivityController<HostDynamicDetailActivity> opening =
                Robolectric.buildActivity(HostDynamicDetailActivity.class, shadowOf(main).getNextStartedActivity()).create();
        StandInServer.settle(server);
        Activity detail = opening.start().resume().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Play the encore!") && texts.contains("Count me in") && texts.contains("Cy"));
    }

    /** The post's footer shows its like count and icon; a tap likes the post at the server and counts the like. */
    @Test
    public void theLikeShowsItsCountAndATapSendsTheLike() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).get();
        HostDynamicDetailActivity.start(main, "31", "401");
        Activity detail = Robolectric.buildActivity(HostDynamicDetailActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        StandInServer.settle(server);
        TextView like = (TextView) detail.findViewById(R.id.tv_topic_like_num);
        assertEquals("1", like.getText().toString());
        assertNotNull(like.getCompoundDrawables()[0]);

        like.performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/tavern/urgot/Like/Like", "groupid", "31", "topicid", "401", "biz", "triton"));
        assertEquals("2", like.getText().toString());
    }
}
