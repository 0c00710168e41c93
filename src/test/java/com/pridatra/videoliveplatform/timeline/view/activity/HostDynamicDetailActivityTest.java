package com.pridatra.videoliveplatform.timeline.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.room.LiveRoomStart;
import com.pridatra.videoliveplatform.timeline.contract.TopicPublishContract;
import com.pridatra.videoliveplatform.timeline.data.request.PublishTopicRequest;
import com.pridatra.videoliveplatform.timeline.presenter.PublishTopicPresenter;
import com.pridatra.videoliveplatform.timeline.presenter.TopicLikerPresenter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host's dynamic, opened as its comment message opens it: the post, its comments and its likers from the server; and
 * a dynamic that the host publishes.
 */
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

    /** The publish screen's part that the presenter (which holds it weakly) reports to. */
    private final TopicPublishContract.TopicPublishView publishScreen = new TopicPublishContract.TopicPublishView() {
        @Override
        public void onPublishSuccess(PublishTopicResponse response) {
        }

        @Override
        public void onPublishError(Throwable e) {
        }
    };

    /** A published video goes to the server marked as a video, as the dynamics' lists read it (Topic.TopicImg.isVideo). */
    @Test
    public void aPublishedVideoIsSentAsAVideo() throws Exception {
        PublishTopicPresenter presenter = new PublishTopicPresenter((AppServices) RuntimeEnvironment.getApplication());
        presenter.attachView(publishScreen);
        presenter.publishTopic(new PublishTopicRequest("31", 7001, "New clip", Collections.<PublishTopicRequest.PictureInfo>emptyList(),
                Collections.singletonList(new PublishTopicRequest.PublishVideoItem("clip-sign", "/sdcard/DCIM/clip.mp4", 720, 1280,
                        "https://img.streaming.example/dynamic/clip.jpg"))));
        StandInServer.settle(server);
        String videos = StandInServer.sent(server, "/tavern/triton/topic/add_topic").params.get("videos");
        JsonObject video = new JsonParser().parse(videos).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(videos, "video", video.get("videotype").getAsString());
    }

    /** The likers come 20 a page: the first page from the first liker on, the second from the 21st. */
    @Test
    public void theSecondPageOfLikersFollowsTheFirst() throws Exception {
        TopicLikerPresenter likers = new TopicLikerPresenter((AppServices) RuntimeEnvironment.getApplication(), "31", "401");
        likers.load(1);
        StandInServer.settle(server);
        likers.loadMore(2);
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/tavern/urgot/Like/getTopicLikers", "limit", "20", "offset", "0"));
        assertTrue(LiveRoomStart.requested(server, "/tavern/urgot/Like/getTopicLikers", "limit", "20", "offset", "20"));
    }
}
