package com.pridatra.videoliveplatform.mainpage.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user opens the own page from the account drawer: profile, gift wall and follows from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterActivityTest {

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
    public void theDrawerOpensTheOwnPage() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);

        main.findViewById(R.id.nav_view).findViewById(R.id.rl_userinfo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);

        List<String> texts = StandInServer.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lin"));
        assertTrue(texts.toString(), texts.contains("1/2"));
        assertTrue(texts.toString(), texts.contains("Rose") && texts.contains("Rocket"));

        // The gift wall's header opens the whole wall: a tab a tag, the first tag's gifts for this user.
        ((View) page.findViewById(R.id.rl_header_content).getParent()).performClick();
        intent = shadowOf(page).getNextStartedActivity();
        Activity wall = Robolectric.buildActivity(PresentsWallActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        texts = StandInServer.texts(wall.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Tulip"));
    }
}
