package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Intent;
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

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static start.StandInServer.sent;
import static start.StandInServer.textView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user opens the backpack from the account drawer and uses an item there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackageListActivityTest {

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
    public void theDrawerOpensTheBackpackAndAnItemIsUsed() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);

        main.findViewById(R.id.nav_view).findViewById(R.id.layout_package_goods).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PackageListActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PackageListActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);

        View list = page.findViewById(R.id.rv_package);
        List<String> texts = StandInServer.texts(list);
        // The rename card is used here; the glow stick only in a room; a count above 999 is capped.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Rename card", "使用", "2", "永久有效")));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Glow stick", "房间使用", "999+")));

        textView(list, "使用").performClick();
        StandInServer.settle(server);
        assertEquals("31", sent(server, "/api/bag/take").params.get("goods_id"));
        // The server's new count replaces the old one.
        texts = StandInServer.texts(list);
        assertTrue(texts.toString(), texts.contains("1"));
        assertFalse(texts.toString(), texts.contains("2"));
    }
}
