package com.pridatra.videoliveplatform.pgc.room307.activity;

import android.app.Activity;
import android.content.Intent;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.pgc.audi.view.AudiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.maozai.view.MaozaiLiveRoomLayout;
import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PGC show rooms: a room link opens the room kind that the server's room info names (styles 10, 33, 13). */
@RunWith(RobolectricTestRunner.class)
public class EnergyActivityTest {

    private AppServer server;

    @After
    public void stop() {
        StandInServer.stop(server);
    }

    @Test
    public void theEnergyRoomShowsItsHostsEnergyAgainstTheLastLevel() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "talmetro://openroom/10010");
        assertEquals("10", room.getIntent().getStringExtra("style_type"));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Rocket night"));
        assertTrue(texts.toString(), texts.contains("Ray"));
        // the server's 1500, raised to 1800 by the room's danmu
        assertTrue(texts.toString(), texts.contains("1800 / 5000"));
    }

    @Test
    public void aPushForAXingyanRoomOpensItOnANewScreen() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "talmetro://openroom/10010");
        // the push's tap: EntryActivity starts room 8101 (SINGLE_TOP|CLEAR_TOP), which Android hands to the open room
        Robolectric.buildActivity(EntryActivity.class, new Intent(room, EntryActivity.class).putExtra("TALMETRO_CMD", "xroom")
                .putExtra("TALMETRO_SRC", "push").putExtra("idRoom", "8101").putExtra("style_type", "301")
                .putExtra("display_type", "2")).setup();
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(room, shadowOf(room.getApplication()).getNextStartedActivity());
        assertTrue("the energy room loaded the xingyan room", room.isFinishing());
        Intent next = shadowOf(room.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName() + " 8101 301",
                next.getComponent().getClassName() + " " + next.getStringExtra("idRoom") + " " + next.getStringExtra("style_type"));
    }

    @Test
    public void theAudiAndMaozaiRoomsOpenAsTheirOwnLayouts() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity audi = RoomLink.follow(server, "talmetro://openroom/10033");
        assertEquals(AudiLiveRoomLayout.class, audi.findViewById(R.id.layout_live_rooom).getClass());
        assertTrue(StandInServer.texts(audi.getWindow().getDecorView()).contains("Car show live"));
        Activity maozai = RoomLink.follow(server, "talmetro://openroom/10013");
        assertEquals(MaozaiLiveRoomLayout.class, maozai.findViewById(R.id.layout_live_rooom).getClass());
        assertTrue(StandInServer.texts(maozai.getWindow().getDecorView()).contains("Cat cafe"));
    }
}
