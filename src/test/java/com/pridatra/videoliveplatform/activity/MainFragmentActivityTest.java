package com.pridatra.videoliveplatform.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the home tab's categories from the server, each with its page; the avatar in the home app bar opens the account drawer. */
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
    public void theHomeTabShowsEachCategoryOfTheServerWithItsList() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_content).findViewById(R.id.layout_content);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Recommended", pager.getAdapter().getPageTitle(0));
        assertEquals("Chess", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(pager);
        assertTrue(texts.toString(), texts.contains("Endgame drills"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/ajax_get_mobile4_live_list_by_cate") && "chess".equals(request.params.get("cate"));
        }
        assertTrue(asked);
    }

    @Test
    public void theAvatarOpensTheAccountDrawer() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View account = main.findViewById(R.id.nav_view);
        assertFalse(drawer.isDrawerOpen(account));
        assertEquals(View.GONE, account.findViewById(R.id.ll_hero_info).getVisibility());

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
