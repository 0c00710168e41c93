package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deep link playshortvideo opens the H5 player on the video it names, under its title. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5PlayerActivityTest {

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
    public void theDeepLinkPlaysTheVideo() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("talmetro://playshortvideo?title=Goal&url=https://m.live.example/v/1.mp4"))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class);
        Robolectric.buildActivity(SchemeActivity.class, link).create();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5PlayerActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(H5PlayerActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);

        List<String> texts = StandInServer.texts(player.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Goal"));
    }
}
