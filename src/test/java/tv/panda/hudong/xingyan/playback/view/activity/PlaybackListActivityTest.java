package tv.panda.hudong.xingyan.playback.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.xingyan.playback.api.VideoApi;
import tv.panda.hudong.xingyan.playback.api.XingYanApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xingyan replays, opened as a "videolist" banner opens them: the list of the server's replays, and a replay's page
 * with its host. The replay API's host is the one its BASE_URL names, so the answers are keyed by it here.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackListActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        String list = Uri.parse(XingYanApi.BASE_URL).getHost() + "/video/list";
        String info = Uri.parse(VideoApi.BASE_URL).getHost() + "/video/baseinfo?vid=v902";
        String data = "{\"" + list + "\": {\"errno\": 0, \"errmsg\": \"\", \"data\": {\"total\": 2, \"items\": ["
                + "{\"rid\": \"30001\", \"vid\": \"v901\", \"nickName\": \"Lily\", \"photo\": \"\", \"viewnum\": \"1200\"},"
                + "{\"rid\": \"30002\", \"vid\": \"v902\", \"nickName\": \"Mona\", \"photo\": \"\", \"viewnum\": \"35\"}]}},"
                + "\"" + info + "\": {\"errno\": 0, \"errmsg\": \"\", \"data\": {\"rid\": \"30002\", \"vid\": \"v902\", \"xid\": \"8002\","
                + " \"nickName\": \"Mona\", \"signature\": \"Night chats\", \"viewnum\": \"35\", \"streamurl\": [\"http://vod.live.example/v902.flv\"]}}}";
        File file = File.createTempFile("replays", ".json");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        server = StandInServer.start(file.getPath());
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
