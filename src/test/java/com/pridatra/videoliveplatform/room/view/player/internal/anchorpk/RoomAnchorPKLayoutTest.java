package com.pridatra.videoliveplatform.room.view.player.internal.anchorpk;

import android.content.Intent;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A host PK in a room whose info says one runs: both sides' wins and scores, a score update from the danmu server, the opponent's room one tap away. */
@RunWith(RobolectricTestRunner.class)
public class RoomAnchorPKLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void thePkShowsItsScoresAndLeadsToTheOpponent() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server, "10005");
        View pk = room.getWindow().getDecorView().findViewById(R.id.layout_anchor_pk);
        List<String> texts = StandInServer.texts(pk);
        assertTrue(texts.toString(), texts.contains("3胜") && texts.contains("2胜") && texts.contains("Ann")
                && texts.contains("1200") && texts.contains("900"));

        server.danmu.send("{\"type\":\"7002\",\"time\":\"1765770100\",\"data\":{\"from\":{\"rid\":\"5005\"},\"to\":{\"toroom\":\"10005\"},"
                + "\"content\":{\"fromrid\":\"5005\",\"torid\":\"5001\",\"fromScore\":1500,\"toScore\":950,\"residueTime\":280}}}");
        StandInServer.settle(server);
        texts = StandInServer.texts(pk);
        assertTrue(texts.toString(), texts.contains("1500") && texts.contains("950"));

        pk.findViewById(R.id.txt_to_user_name).performClick();
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getExtras()).contains("10001"));
    }
}
