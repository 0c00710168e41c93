package com.pridatra.videoliveplatform.pgc.common.view;

import android.support.v4.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;

/** The gift rank tabs of a room. */
@RunWith(RobolectricTestRunner.class)
public class PGCGiftRankFragmentTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    /** The week rank is asked for the room that the fragment was made for. */
    @Test
    public void theRankIsLoadedForTheRoom() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PGCGiftRankFragment.newInstance("10010")).commitNow();
        StandInServer.settle(server);
        assertEquals("10010", StandInServer.sent(server, "/api/rank").params.get("roomid"));
    }
}
