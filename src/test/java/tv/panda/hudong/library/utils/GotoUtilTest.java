package tv.panda.hudong.library.utils;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity;
import tv.panda.hudong.xingxiu.list.view.activity.XXListActivity;
import tv.panda.hudong.xingyan.anchor.LiveRecorderActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interactive module's entry points reach their screens: the broadcast entrance's xingyan and xingxiu types take a
 * signed-in, approved anchor (the server's live check) to their start screens; GotoUtil's routes open the rooms (by
 * style), the xingxiu list and the web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GotoUtilTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        JsonObject answers;
        try (FileReader in = new FileReader("stubs/appserver/signed-in.json")) {
            answers = new JsonParser().parse(in).getAsJsonObject();
        }
        answers.add("m.api.example/common/livecheck", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"status\":1}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    /** The screen that the server's live check lets the app start (on a busy machine later than one settle). */
    private static Intent nextStarted(Application app) throws Exception {
        Intent next = null;
        for (int i = 0; i < 10 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            StandInServer.settle(server);
        }
        return next;
    }

    @Test
    public void theEntryPointsReachTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().get();
        StandInServer.settle(server);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's own starts
        }

        BroadcastEntrance.startByType(home, 10000);
        assertEquals(LiveRecorderActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        BroadcastEntrance.startByType(home, 10001);
        assertEquals(StartSettingActivity.class.getName(), nextStarted(app).getComponent().getClassName());

        GotoUtil.go(home, "intoroom", "30001", "301");
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("30001 301", room.getStringExtra("idRoom") + " " + room.getStringExtra("style_type"));
        GotoUtil.go(home, "intoroom", "30301", "303");
        room = shadowOf(app).getNextStartedActivity();
        assertEquals("30301 303", room.getStringExtra("idRoom") + " " + room.getStringExtra("style_type"));
        GotoUtil.goXXList(home);
        assertEquals(XXListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        GotoUtil.goTop(home);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
    }
}
