package com.pridatra.videoliveplatform.room.view.topShow.prizedraw;

import android.view.View;
import android.widget.TextView;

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

/**
 * The host's prize draws: the draw icon counts the entrants of the running draws, and the draw panel, which the icon opens,
 * shows each prize and the gift that enters it; an entrant that the room's danmu reports (the stand-in data's Oz in draw
 * d401) is counted and named.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeDrawLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theRunningDrawsShowWithTheirEntrants() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View chat = LiveRoomStart.chat(room);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_choujiang).getVisibility());
        assertEquals("43", ((TextView) chat.findViewById(R.id.txt_choujiang_user_number)).getText().toString());
        // the panel opens from the draw icon (the stand-in's draws have pop_type 0: none opens it by itself)
        View panel = room.getWindow().getDecorView().findViewById(R.id.prize_draw_pager);
        assertTrue(!panel.isShown());
        chat.findViewById(R.id.choujiang_btn).performClick();
        assertTrue(panel.isShown());

        List<String> texts = StandInServer.texts(room.getWindow().getDecorView().findViewById(R.id.layout_top_show));
        assertTrue(texts.toString(), texts.contains("Chess set") && texts.contains("Choujiang gift conditions: Rose")
                && texts.contains("Signed board") && texts.contains("Choujiang send gift user number: 31"));
        assertTrue(texts.toString(), texts.toString().contains("Oz"));
    }
}
