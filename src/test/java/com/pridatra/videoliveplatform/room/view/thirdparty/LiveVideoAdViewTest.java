package com.pridatra.videoliveplatform.room.view.thirdparty;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interaction SDK starts in a room whose info switches it on, on the first entry (not only after coming back). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoAdViewTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the SDK switch, and the room's info and in-room user info (whose room info is copied over it) with the
        // room's SDK switch on
        JsonObject data;
        try (FileReader in = new FileReader("stubs/appserver/data.json")) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        JsonObject answers = new JsonObject();
        for (String key : new String[]{"api.m.streamsite.example/ajax_get_liveroom_baseroominfo?roomid=10001",
                "api.m.streamsite.example/ajax_get_liveroom_baseuserinfo?transferParam=10001"}) {
            JsonObject answer = data.getAsJsonObject(key);
            answer.getAsJsonObject("data").getAsJsonObject("info").getAsJsonObject("roominfo").addProperty("videojj_switch", 1);
            answers.add(key, answer);
        }
        answers.add("api.m.video.example/sdk/list", new JsonParser().parse("{\"errno\":\"0\",\"data\":{\"switch\":{\"videojj\":\"1\"}}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theSdkStartsWhenTheRoomInfoSwitchesItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().visible().get();
        StandInServer.settle(server);
        LiveRoomNavigator.startLiveRoom(home, "10001", "1", null, null, 0);
        Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        StandInServer.settle(server);
        // the SDK reports its start to its own server
        boolean started = false;
        for (AppServer.Received request : server.requests()) {
            started |= request.path.equals("/api/v1/stat") && "start".equals(request.params.get("event"));
        }
        assertTrue(started);
    }
}
