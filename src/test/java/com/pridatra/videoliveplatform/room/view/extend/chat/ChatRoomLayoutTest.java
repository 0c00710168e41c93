package com.pridatra.videoliveplatform.room.view.extend.chat;

import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;


import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat and danmu in the room: a message of the room's danmu server shows in its chat list; a signed-in user's message goes to the server and shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void aDanmuOfTheRoomShowsInItsChatAndTheUsersMessageIsSent() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        server.danmu.send("{\"type\":\"1\",\"time\":\"1765770000\",\"data\":{\"from\":{\"rid\":\"8001\",\"nickName\":\"Lee\",\"level\":\"3\",\"namecolor\":\"#3399FF\"},"
                + "\"to\":{\"toroom\":\"10001\"},\"content\":\"Nice opening\"}}");
        StandInServer.settle(server);
        assertTrue(shows(room, "Lee: Nice opening"));

        EditText input = room.findViewById(R.id.messageEditText);
        input.setText("Hello all");
        room.findViewById(R.id.sendButton).performClick();
        StandInServer.settle(server);
        boolean sent = false;
        for (AppServer.Received request : server.requests()) {
            sent |= request.path.equals("/ajax_send_group_msg") && "Hello all".equals(request.params.get("content"))
                    && "10001".equals(request.params.get("roomid"));
        }
        assertTrue(sent);
        assertTrue(shows(room, "Kim: Hello all"));
    }

    /** A signed-in user who does not follow the room's host (the server's ajax_has_followed) sees the follow card over the chat, with its close button. */
    @Test
    public void theFollowCardShowsForAHostTheUserDoesNotFollow() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View banner = room.findViewById(R.id.float_banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.ff_follow).getVisibility());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.close).getVisibility());
    }

    /** A chat line shows the text, after the icons (image spans) of the user's level and badges. */
    private static boolean shows(LiveRoomActivity room, String line) {
        for (String text : StandInServer.texts(room.getWindow().getDecorView())) {
            if (text.endsWith(line)) {
                return true;
            }
        }
        return false;
    }
}
