package com.pridatra.videoliveplatform.pgc.audi.view;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The audi show room (style 33): its vote entry follows the vote status the server gives for the room config's app, and
 * the room's danmu pushes; the danmu's chat lines show in its chat tab once it leaves full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiLiveRoomLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theVoteEntryFollowsTheServersVoteStatusAndTheDanmusPush() throws Exception {
        JsonObject answers = new JsonObject();
        JsonParser parser = new JsonParser();
        answers.add("api.pgc.livestream.example/api/room/data", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "{\"name\":\"Car show\",\"app\":\"carshow\",\"room\":[\"10033\"]}}"));
        // status 0 and 1: no vote runs for the app's room
        answers.add("60000.pgc.live.example/api/vote/status", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"status\":\"0\"}}"));
        // the room's danmu has pushed nothing yet
        answers.add("danmu:10033", new JsonArray());
        server = StandInServer.start("stubs/appserver/data.json", answers);
        Activity room = RoomLink.follow(server, "talmetro://openroom/10033");
        assertEquals("carshow", StandInServer.sent(server, "/api/vote/status").params.get("app"));
        View vote = room.findViewById(R.id.iv_vote_icon);
        assertFalse(vote.isShown());
        // the room's danmu says a vote has started (any status but 0 and 1)
        server.danmu.send("{\"type\":\"1480\",\"time\":\"1765770000\",\"data\":{\"from\":{},\"to\":{\"toroom\":\"10033\"},"
                + "\"content\":{\"status\":\"2\"}}}");
        StandInServer.settle(server);
        assertTrue(vote.isShown());
    }

    @Test
    public void aChatLineOfTheDanmuShowsInTheChatTabOnceTheRoomLeavesFullScreen() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "talmetro://openroom/10033");
        // the show opens full screen, its chat tab hidden: the line goes over the video as a danmaku
        server.danmu.send("{\"type\":\"1\",\"time\":\"1765770000\",\"data\":{\"from\":{\"rid\":\"8001\",\"nickName\":\"Lee\",\"level\":\"3\",\"namecolor\":\"#3399FF\"},"
                + "\"to\":{\"toroom\":\"10033\"},\"content\":\"Nice opening\"}}");
        StandInServer.settle(server);
        assertFalse(StandInServer.texts(room.getWindow().getDecorView()).toString().contains("Nice opening"));
        room.findViewById(R.id.button_full_control_return).performClick();
        StandInServer.settle(server);
        boolean shown = false;
        for (String text : StandInServer.texts(room.getWindow().getDecorView())) {
            shown |= text.endsWith("Lee: Nice opening");
        }
        assertTrue(shown);
    }
}
