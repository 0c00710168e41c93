package com.pridatra.videoliveplatform.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the avatar in the home app bar opens the account drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentActivityTest {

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
    public void theAvatarOpensTheAccountDrawer() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View account = main.findViewById(R.id.nav_view);
        assertFalse(drawer.isDrawerOpen(account));

        main.findViewById(R.id.appbar).findViewById(R.id.iv_avatar).performClick();
        drawFrames(main.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(account));
    }

    /** The drawer slides in as frames are drawn (its computeScroll runs in draw): one second of frames. */
    private static void drawFrames(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }
}
