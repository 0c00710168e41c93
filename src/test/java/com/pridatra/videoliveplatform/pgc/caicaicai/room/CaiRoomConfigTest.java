package com.pridatra.videoliveplatform.pgc.caicaicai.room;

import android.app.Activity;

import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guessing game show (style 25): its room link opens the schedule with the server's title and coming games. */
@RunWith(RobolectricTestRunner.class)
public class CaiRoomConfigTest {

    private AppServer server;

    @After
    public void stop() {
        StandInServer.stop(server);
    }

    @Test
    public void theShowsScheduleListsTheComingGamesWithTheirPrizes() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "talmetro://openroom/10025");
        assertEquals("25", room.getIntent().getStringExtra("style_type"));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("This week's quiz nights"));
        // a game that has not started shows its start time and prize
        assertTrue(texts.toString(), texts.indexOf("Tonight 21:00") == texts.indexOf("Prize 5000") + 1);
        assertTrue(texts.toString(), texts.indexOf("Tomorrow 21:00") == texts.indexOf("Prize 20000") + 1);
    }
}
