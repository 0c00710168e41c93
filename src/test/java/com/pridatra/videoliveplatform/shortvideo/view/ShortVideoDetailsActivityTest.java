package com.pridatra.videoliveplatform.shortvideo.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.SchemeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Short videos: a video link opens the video's page with what the server tells of it; a category's row opens its video. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoDetailsActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    private static Intent follow(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        return shadowOf(app).getNextStartedActivity();
    }

    private static List<String> open(Intent intent) throws InterruptedException {
        Activity page = Robolectric.buildActivity(ShortVideoDetailsActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        return StandInServer.texts(page.getWindow().getDecorView());
    }

    @Test
    public void aVideoLinkOpensTheVideoThatTheServerDescribes() throws Exception {
        Intent entry = follow("talmetro://openvideo/7001");
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        EntryActivity loader = Robolectric.buildActivity(EntryActivity.class, entry).create().get();
        StandInServer.settle(server);
        Intent details = shadowOf(loader).getNextStartedActivity();
        assertEquals(ShortVideoDetailsActivity.class.getName(), details.getComponent().getClassName());

        List<String> texts = open(details);
        assertTrue(texts.toString(), texts.contains("Best chess moves of the week") && texts.contains("Ann"));
        assertTrue(texts.toString(), texts.toString().contains("2048"));
    }

    /** The comments' page indicator opens the pages sheet across the screen's foot; a page of it loads that page. */
    @Test
    public void theCommentPagesSheetOpensAPage() throws Exception {
        System.setProperty("robolectric.windowManager.useRequestedSize", "true"); // the start's window layout, as Android's
        try {
            EntryActivity loader = Robolectric.buildActivity(EntryActivity.class, follow("talmetro://openvideo/7001")).create().get();
            StandInServer.settle(server);
            Activity page = Robolectric.buildActivity(ShortVideoDetailsActivity.class, shadowOf(loader).getNextStartedActivity())
                    .setup().visible().get();
            StandInServer.settle(server);
            ((ViewPager) page.findViewById(R.id.vp_short_video_info)).setCurrentItem(1); // a swipe to the comments
            StandInServer.settle(server);
            TextView indicator = (TextView) page.findViewById(R.id.tv_comment_page);
            assertEquals("45 comments, 20 a page", "1/3", indicator.getText().toString());
            indicator.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("across the screen", page.getWindow().getDecorView().getWidth(), sheet.getWindow().getDecorView().getWidth());
            ((RecyclerView) sheet.findViewById(R.id.recyclerView_pages)).findViewHolderForAdapterPosition(2).itemView.performClick();
            StandInServer.settle(server);
            assertEquals("3/3", indicator.getText().toString());
        } finally {
            System.clearProperty("robolectric.windowManager.useRequestedSize");
        }
    }

    /** A comment page chosen again from the pages sheet replaces the list, so each comment is in it once. */
    @Test
    public void aCommentPageLoadedAgainShowsItsCommentsOnce() throws Exception {
        EntryActivity loader = Robolectric.buildActivity(EntryActivity.class, follow("talmetro://openvideo/7001")).create().get();
        StandInServer.settle(server);
        Activity page = Robolectric.buildActivity(ShortVideoDetailsActivity.class, shadowOf(loader).getNextStartedActivity())
                .setup().visible().get();
        StandInServer.settle(server);
        ((ViewPager) page.findViewById(R.id.vp_short_video_info)).setCurrentItem(1);
        StandInServer.settle(server);
        page.findViewById(R.id.tv_comment_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_pages)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StandInServer.settle(server);
        assertEquals("the page's one comment", 1, ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    /** Home sends a video page that is alone in its task to the background: no main screen comes up over the home screen. */
    @Test
    public void homeFromAVideoOpensNoMainScreen() throws Exception {
        EntryActivity loader = Robolectric.buildActivity(EntryActivity.class, follow("talmetro://openvideo/7001")).create().get();
        StandInServer.settle(server);
        ActivityController<ShortVideoDetailsActivity> page = Robolectric.buildActivity(ShortVideoDetailsActivity.class,
                shadowOf(loader).getNextStartedActivity()).setup().visible();
        StandInServer.settle(server);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1; // opened from a link, the page is its task's only screen
        shadowOf((ActivityManager) page.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        page.pause().stop();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRowOfACategoryOpensItsVideo() throws Exception {
        Intent list = follow("talmetro://shortvideo/list?title=Clips");
        Activity videos = Robolectric.buildActivity(VideoListActivity.class, list).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(videos.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Chess clips") && texts.contains("Best chess moves of the week"));

        RecyclerView rows = (RecyclerView) videos.getWindow().getDecorView().findViewById(R.id.video_list);
        assertTrue("the row's picture has height", rows.findViewById(R.id.iv_short_video_pic).getHeight() > 100);
        rows.scrollToPosition(1);
        StandInServer.settle(server);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shortvideo_base_viewgroup).performClick();
        Intent details = shadowOf(videos).getNextStartedActivity();
        assertEquals(ShortVideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(open(details).contains("Endgame drill"));
    }

    /** On Wi-Fi the category's first video plays in the list (a screen tall enough to show its row whole); it pauses and resumes with the screen. */
    @Test
    @Config(qualifiers = "h800dp")
    public void theListsVideoPausesWithItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ActivityController<VideoListActivity> videos = Robolectric.buildActivity(VideoListActivity.class,
                follow("talmetro://shortvideo/list?title=Clips")).setup().visible();
        StandInServer.settle(server);
        IjkVideoView player = (IjkVideoView) videos.get().findViewById(R.id.video_view);
        assertTrue(player.isPlaying());

        videos.pause();
        assertFalse(player.isPlaying());
        videos.resume();
        assertTrue(player.isPlaying());
    }
}
