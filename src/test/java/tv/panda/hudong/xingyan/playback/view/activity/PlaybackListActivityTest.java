package tv.panda.hudong.xingyan.playback.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pridatra.videoliveplatform.R;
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
import tv.panda.hudong.library.utils.GotoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xingyan replays, opened as a "videolist" banner opens them: the list of the server's replays, and a replay's page
 * with its host, from the start's data (whose keys name the replay API's host by its BASE_URL constant).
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
    }
}
