package com.pridatra.videoliveplatform.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Deep links: a talmetro:// link opens what it names; one the router does not know opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    private static Intent follow(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        assertEquals(SchemeActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(SchemeActivity.class, view).create();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aRoomLinkOpensTheRoomWithItsIdAndStyle() {
        Intent room = follow("talmetro://openroom/10001?style_type=1");
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10001", room.getStringExtra("idRoom"));
        assertEquals("1", room.getStringExtra("style_type"));
    }

    @Test
    public void anUnknownLinkOpensTheMainScreen() {
        Intent main = follow("talmetro://nosuchpage");
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
    }
}
