package com.pridatra.videoliveplatform.room.view.player.internal;

import android.content.Intent;

import com.pridatra.videoliveplatform.R;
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

/** A room that is not live shows the server's suggested rooms (two in the window); a suggestion opens its room. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecommendLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void anEndedRoomSuggestsTheServersRooms() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomActivity room = LiveRoomStart.open(server, "10002");
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView().findViewById(R.id.layout_panda_player_container));
        assertTrue(texts.toString(), texts.contains("Evening chess match") && texts.contains("Guitar by the window"));
        assertTrue(texts.toString(), !texts.contains("Strategy night"));

        room.getWindow().getDecorView().findViewById(R.id.layout_rec_item1).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals("10003", next.getStringExtra("idRoom"));
    }
}
