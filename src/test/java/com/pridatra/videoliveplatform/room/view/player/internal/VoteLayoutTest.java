package com.pridatra.videoliveplatform.room.view.player.internal;

import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The host's poll over the player, where the app's config turns polls on: its two options with the tickets the danmu counts, and a vote for one (its side, its tickets). */
@RunWith(RobolectricTestRunner.class)
public class VoteLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void aVoteForAnOptionIsCast() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        // the app asks for its config (polls switched on) a while after it starts; the room is opened once the config is in
        MainFragmentActivity home = LiveRoomStart.home();
        for (int i = 0; i < 100 && !LiveRoomStart.requested(server, "/ajax_get_config"); i++) {
            Thread.sleep(100);
        }
        StandInServer.settle(server);
        View decor = LiveRoomStart.open(server, home, "10001").getWindow().getDecorView();
        // the poll shows two seconds after it is loaded
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<String> texts = StandInServer.texts(decor);
        assertTrue(texts.toString(), texts.contains("Next opening?") && texts.contains("Sicilian") && texts.contains("French"));
        // the tickets as the room's danmu last counted them (the stand-in data's vote update)
        assertTrue(texts.toString(), texts.contains("352票") && texts.contains("171票"));

        decor.findViewById(R.id.rl_vote_item_right).performClick();
        ViewGroup tickets = (ViewGroup) decor.findViewById(R.id.vote_roomvote_ticketlayout);
        tickets.getChildAt(1).performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/vote/cast", "vid", "v77", "rid", "7001", "count", "100", "order", "2"));
    }

    @Test
    public void aNewVoteOpensThePickerOnTheFirstTap() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        MainFragmentActivity home = LiveRoomStart.home();
        for (int i = 0; i < 100 && !LiveRoomStart.requested(server, "/ajax_get_config"); i++) {
            Thread.sleep(100);
        }
        StandInServer.settle(server);
        View decor = LiveRoomStart.open(server, home, "10001").getWindow().getDecorView();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        decor.findViewById(R.id.rl_vote_item_right).performClick();

        // the host starts the next poll while the viewer's side of the last one was chosen
        server.danmu.send("{\"type\":\"3401\",\"time\":\"1765770100\",\"data\":{\"from\":{},\"to\":{\"toroom\":\"10001\"},"
                + "\"content\":{\"vote_id\":\"v78\",\"room_id\":\"10001\",\"theme\":\"Best endgame?\",\"option_total\":\"2\","
                + "\"vote_remain_time\":\"110\",\"show_remain_time\":\"170\",\"win_order\":\"0\",\"options\":{"
                + "\"1\":{\"order\":\"1\",\"option\":\"Rooks\",\"option_count\":\"0\"},\"2\":{\"order\":\"2\",\"option\":\"Pawns\",\"option_count\":\"0\"}}}}}");
        StandInServer.settle(server);
        assertTrue(StandInServer.texts(decor).contains("Best endgame?"));

        decor.findViewById(R.id.rl_vote_item_right).performClick();
        assertEquals(View.VISIBLE, decor.findViewById(R.id.vote_roomvote_ticketlayout).getVisibility());
    }
}
