package com.pridatra.videoliveplatform.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pridatra.videoliveplatform.PandaApplication;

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

/** The program's start: the manifest's application, the launcher's splash, then the main screen's home list from the server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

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
    public void theSplashOpensTheMainScreenWithTheHomeListOfTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PandaApplication);
        // the user allows what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        StandInServer.settle(server);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Evening chess match"));
        assertTrue(texts.contains("Strategy night"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/ajax_card_newlist") && "index".equals(request.params.get("cate"));
        }
        assertTrue(asked);
    }
}
