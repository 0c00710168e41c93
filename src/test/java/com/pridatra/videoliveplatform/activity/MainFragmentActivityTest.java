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

import java.io.File;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import tv.panda.network.HostRedirect;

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
        server = AppServer.start(new File("stubs/appserver/data.json"), 0);
        System.setProperty(HostRedirect.SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(HostRedirect.SETTING);
    }

    @Test
    public void theAvatarOpensTheAccountDrawer() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        settle();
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
}
