package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The host's quiz: its icon opens the open quiz, a stake on an option goes to the server, and the odds it answers show. */
@RunWith(RobolectricTestRunner.class)
public class JingCaiFrameLayoutTest {

    private static AppServer server;

    /**
     * The server is up before the app starts, as with the start: the sign-in that the app begins as it starts reaches it
     * (begun before, it goes nowhere, and a sign-in asked while it runs is dropped).
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json", LiveRoomStart.session());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void aStakeOnAnOptionIsPlacedAndTheNewOddsShow() throws Exception {
        LiveRoomActivity room = LiveRoomStart.open(server);
        View chat = LiveRoomStart.chat(room);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.jingcai_btn).getVisibility());
        chat.findViewById(R.id.jingcai_btn).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(chat);
        assertTrue(texts.toString(), texts.contains("Who wins game one?") && texts.contains("Ann wins") && texts.contains("1.8")
                && texts.contains("20Jingcai player number"));

        chat.findViewById(R.id.option1_layout).performClick();
        chat.findViewById(R.id.money_500).performClick();
        chat.findViewById(R.id.money_100).performClick();
        // the payout is the stake times the option's odds
        assertTrue(StandInServer.texts(chat).contains("1080"));
        chat.findViewById(R.id.ok_btn).performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/quiz", "id", "q301", "choose", "t1", "coin", "600", "roomid", "10001"));
        texts = StandInServer.texts(chat);
        assertTrue(texts.toString(), texts.contains("1.6") && texts.contains("21Jingcai player number"));
    }
}
