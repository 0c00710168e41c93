package tv.panda.hudong.xingyan.list.view.activity;

import android.app.Dialog;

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

/** The xingyan follow list: the server's followed hosts, and a signed-in user unfollows the ones he selects. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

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
    public void theSelectedHostsAreUnfollowed() throws Exception {
        LiveRoomStart.signIn();
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(follow.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lily") && texts.contains("Mona") && texts.contains("1.3万人"));

        follow.findViewById(R.id.tv_ok).performClick();
        follow.findViewById(R.id.tv_all_select).performClick();
        StandInServer.settle(server);
        texts = StandInServer.texts(follow.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("取消关注 (2)"));
        follow.findViewById(R.id.tv_cancel_follow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_sure).performClick();
        AppServer.Received cancel = null;
        int lists = 0;
        for (int round = 0; round < 10 && lists < 2; round++) { // the requests go out on the app's worker threads
            StandInServer.settle(server);
            cancel = null;
            lists = 0;
            for (AppServer.Received request : server.requests()) {
                cancel = request.path.equals("/follow/multicancel") ? request : cancel;
                lists += request.path.equals("/follow/list") ? 1 : 0;
            }
        }
        assertEquals("30001,30002", cancel.params.get("rids"));
        // the list is asked for again once they are unfollowed
        assertEquals(2, lists);
    }
}
