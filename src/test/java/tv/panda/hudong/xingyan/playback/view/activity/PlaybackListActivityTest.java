package tv.panda.hudong.xingyan.playback.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.xingyan.playback.view.adapter.VideoStatePagerAdapter;

import static com.pridatra.videoliveplatform.room.LiveRoomStart.requested;
import static com.pridatra.videoliveplatform.room.LiveRoomStart.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xingyan replays, opened as a "videolist" banner opens them: the list of the server's replays, and a replay's page
 * with its host, from the start's data (whose keys name the replay API's host by its BASE_URL constant), where a
 * signed-in user's comment goes to the server at the replay's time and counts on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackListActivityTest {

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
    public void aReplayOfTheListOpensWithItsHost() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        GotoUtil.go(main, "videolist", "");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaybackListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(PlaybackListActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lily") && texts.contains("Mona"));

        RecyclerView rows = (RecyclerView) list.getWindow().getDecorView().findViewById(R.id.rcv_list);
        rows.scrollToPosition(1);
        StandInServer.settle(server);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        Activity replay = Robolectric.buildActivity(PlayActivity.class, play).setup().visible().get();
        StandInServer.settle(server);
        texts = StandInServer.texts(replay.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mona"));

        signIn();
        ViewPager pages = (ViewPager) replay.findViewById(R.id.playback_vp);
        View page = ((VideoStatePagerAdapter) pages.getAdapter()).getCurrentFragment().getView();
        TextView comments = (TextView) page.findViewById(R.id.send_cmt_btn);
        comments.performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.xy_playback_comment_input)).setText("Lovely song");
        comment.findViewById(R.id.xy_playback_comment_send).performClick();
        StandInServer.settle(server);
        assertTrue(server.requests().toString(), requested(server, "/video/chat", "xid", "8002", "video_id", "v902", "text", "Lovely song"));
        assertEquals("1", comments.getText().toString());
    }

    /** A replay opened by its id, which the server's list and video info do not give (e.g. since removed), closes on back. */
    @Test
    public void aReplayOpenedByAnIdTheServerDoesNotGiveClosesOnBack() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        PlayActivity.startPlayActivity(main, "v999");
        Intent play = shadowOf(main).getNextStartedActivity();
        Activity replay = Robolectric.buildActivity(PlayActivity.class, play).setup().visible().get();
        StandInServer.settle(server);
        replay.onBackPressed();
        assertTrue(replay.isFinishing());
    }
}
