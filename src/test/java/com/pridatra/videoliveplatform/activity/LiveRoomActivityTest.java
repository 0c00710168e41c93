package com.pridatra.videoliveplatform.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import tv.panda.network.HostRedirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A room of the home list opens: the navigator's intent from the home screen, the room screen, the room's info from the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(new File("stubs/appserver/data.json"), 0);
        System.setProperty(HostRedirect.SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(HostRedirect.SETTING);
    }

    @Test
    public void theRoomOfTheHomeListOpensWithItsInfoFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().visible().get();
        settle();
        // as the home list's card does for its room 10001 of style 1
        LiveRoomNavigator.startLiveRoom(home, "10001", "1", null, null, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10001", started.getStringExtra("idRoom"));

        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, started).setup().visible().get();
        settle();
        List<String> texts = new ArrayList<>();
        collectTexts(room.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Evening chess match"));
        assertTrue(texts.toString(), texts.contains("Ann"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/ajax_get_liveroom_baseroominfo") && "10001".equals(request.params.get("roomid"));
        }
        assertTrue(asked);
    }

    /** Runs the main looper, its clock moving on, until the server has had no new request for 1.5 s. */
    private static void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long quietSince = start;
        int seen = server.requests().size();
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (server.requests().size() != seen) {
                seen = server.requests().size();
                quietSince = System.currentTimeMillis();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
