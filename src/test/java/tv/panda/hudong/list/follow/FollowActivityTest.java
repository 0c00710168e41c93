package tv.panda.hudong.list.follow;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertTrue;

/** The hudong follow page: followed hosts with their popularity and state, a suggestion marked as one, and the history. */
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
    public void followedHostsAndSuggestionsShow() throws Exception {
        Activity follow = Robolectric.buildActivity(FollowActivity.class).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(follow.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lily") && texts.contains("人气：320") && texts.contains("直播中"));
        assertTrue(texts.toString(), texts.contains("Mona") && texts.contains("Guess you like") && texts.contains("休息"));
    }
}
