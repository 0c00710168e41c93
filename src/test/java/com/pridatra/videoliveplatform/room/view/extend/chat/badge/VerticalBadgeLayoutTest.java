package com.pridatra.videoliveplatform.room.view.extend.chat.badge;

import android.view.View;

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

import static org.junit.Assert.assertTrue;

/** Fan badges: with the input at the bottom of the chat, its face button opens the user's badges, with the worn badge's level and progress. */
@RunWith(RobolectricTestRunner.class)
public class VerticalBadgeLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theFaceButtonShowsTheUsersBadges() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View chat = LiveRoomStart.chat(room);
        chat.findViewById(R.id.faceButton).performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/ajax_user_medal_list", "hostid", "5001"));
        List<String> texts = StandInServer.texts(chat);
        assertTrue(texts.toString(), texts.contains("Lv.3") && texts.contains("350/500") && texts.contains("Turbo"));
    }
}
