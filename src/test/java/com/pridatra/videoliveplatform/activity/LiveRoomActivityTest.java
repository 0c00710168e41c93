package com.pridatra.videoliveplatform.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A room of the home list opens: the card's tap on the home screen, the room screen, the room's info from the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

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
    public void theRoomOfTheHomeListOpensWithItsInfoFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().visible().get();
        StandInServer.settle(server);
        // the user taps the home list's card of room 10001
        View card = StandInServer.textView(home.getWindow().getDecorView(), "Evening chess match");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10001", started.getStringExtra("idRoom"));

        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, started).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        // the host of the room's info (the room's name is in the player's bar, which the poll over the player hides)
        assertTrue(texts.toString(), texts.contains("Ann"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/ajax_get_liveroom_baseroominfo") && "10001".equals(request.params.get("roomid"));
        }
        assertTrue(asked);
    }
}
