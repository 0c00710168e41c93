package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Intent;

import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user opens the watch history from the account drawer: the rooms the server keeps, live ones marked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHistoryActivity2Test {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theDrawerOpensTheHistory() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);

        main.findViewById(R.id.nav_view).findViewById(R.id.nav_my_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WatchHistoryActivity2.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WatchHistoryActivity2.class, intent).setup().visible().get();
        StandInServer.settle(server);

        List<String> texts = StandInServer.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Evening chess match") && texts.contains("Guitar practice"));
        // Only the room whose status is 2 shows its popularity.
        assertTrue(texts.toString(), texts.contains("人气：1520"));
        assertFalse(texts.toString(), texts.contains("人气：0"));
    }
}
