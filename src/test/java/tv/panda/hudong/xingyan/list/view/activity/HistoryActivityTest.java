package tv.panda.hudong.xingyan.list.view.activity;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The xingyan watch history: the server's rooms, cleared by a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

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
    public void theHistoryIsCleared() throws Exception {
        LiveRoomStart.signIn();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(history.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Songs at dusk") && texts.contains("Lily") && texts.contains("320人"));

        history.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        StandInServer.settle(server);
        int cleared = 0;
        int lists = 0;
        for (AppServer.Received request : server.requests()) {
            cleared += request.path.equals("/history/deleteall") ? 1 : 0;
            lists += request.path.equals("/history/list") ? 1 : 0;
        }
        assertEquals("1 2", cleared + " " + lists);
    }
}
