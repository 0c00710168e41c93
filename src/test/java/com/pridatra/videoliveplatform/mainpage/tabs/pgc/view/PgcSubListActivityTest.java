package com.pridatra.videoliveplatform.mainpage.tabs.pgc.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.mainpage.main.view.MainPageLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StandInServer.sent;

/** The PGC category of the fun tab shows the server's cards; a card's More opens its whole list, whose shows open their rooms. */
@RunWith(RobolectricTestRunner.class)
public class PgcSubListActivityTest {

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
    public void aCardsMoreShowsTheServersWholeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        ((MainPageLayout) main.findViewById(R.id.mainlayout)).switchTab(2);
        StandInServer.settle(server);
        View decor = main.getWindow().getDecorView();
        StandInServer.textView(decor, "Shows").performClick();
        StandInServer.settle(server);
        assertEquals("shows", sent(server, "/api/native/card").params.get("cate"));
        StandInServer.textView(decor, "More").performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PgcSubListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(PgcSubListActivity.class, next).setup().visible().get();
        StandInServer.settle(server);
        assertEquals("31", sent(server, "/api/native/data/all").params.get("id"));
        List<String> texts = StandInServer.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Talent shows", "Stage night", "Open mic", "Dance off", "Semi-finals")));

        ((View) StandInServer.textView(list.getWindow().getDecorView(), "Open mic").getParent()).performClick();
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10033", room.getStringExtra("idRoom"));
    }
}
