package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.SchemeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fleet's red packets, from the link that names a packet: the packet opens over the fleet's feed; a member sees the
 * week's bonus and the packets left to take, and gives packets of his own; a count out of range is refused before
 * anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetGiveRedPacketsActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("api.m.liveplatform.example/tavern/eris/group/brief?groupid=3001", new JsonParser().parse(
                "{\"errno\": 0, \"errmsg\": \"\", \"data\": {\"group\": {\"groupid\": \"3001\", \"admin\": \"5001\", \"name\": \"Chess Riders\","
                        + " \"status\": \"1\", \"user_total\": \"128\"}, \"role\": \"member\"}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theLinkedPacketOpensAndAMemberGivesPackets() throws Exception {
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("talmetro://fleetredpackets?groupid=3001&title=Chess%20Riders&id=55"))).create();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity fleet = Robolectric.buildActivity(FleetPersonMainActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        // the linked packet opens over the feed, and gives its coins
        Dialog packet = ShadowDialog.getLatestDialog();
        List<String> shown = StandInServer.texts(packet.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Ann") && shown.contains("Tonight's ride"));
        packet.findViewById(R.id.tv_get_red_packets).performClick();
        StandInServer.settle(server);
        assertEquals("3001", StandInServer.sent(server, "/tavern/eris/redpacket/draw").params.get("groupid"));
        assertTrue(StandInServer.texts(packet.getWindow().getDecorView()).contains("86"));
        packet.dismiss();
        ((SmartTabLayout) fleet.findViewById(R.id.viewpagertab)).getTabAt(2).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(fleet.getWindow().getDecorView());
        // one of the two packets is still to be taken
        assertTrue(texts.toString(), texts.contains(fleet.getString(R.string.fleet_get_red_packets_load, "1")));
        assertTrue(texts.toString(), texts.contains("1200") && texts.contains(fleet.getString(R.string.fleet_bonus_start)));

        fleet.findViewById(R.id.tv_give_red_packets).performClick();
        Intent form = shadowOf(fleet).getNextStartedActivity();
        assertEquals(FleetGiveRedPacketsActivity.class.getName(), form.getComponent().getClassName());
        Activity packets = Robolectric.buildActivity(FleetGiveRedPacketsActivity.class, form).setup().visible().get();
        View send = packets.findViewById(R.id.tv_give_red_packets);
        ((EditText) packets.findViewById(R.id.et_red_packets_total)).setText("1500");
        ((EditText) packets.findViewById(R.id.et_red_packets_count)).setText("5");
        assertFalse(send.isEnabled());
        assertTrue(packets.findViewById(R.id.tv_illegal_desc).isShown());
        ((EditText) packets.findViewById(R.id.et_red_packets_count)).setText("20");
        assertTrue(send.isEnabled());
        send.performClick();
        StandInServer.settle(server);

        AppServer.Received sent = StandInServer.sent(server, "/tavern/eris/redpacket/send");
        assertEquals("3001 20 1500 3", sent.params.get("groupid") + " " + sent.params.get("num") + " "
                + sent.params.get("total") + " " + sent.params.get("type"));
        assertTrue(packets.isFinishing());
        assertEquals(2001, shadowOf(packets).getResultCode());
        assertEquals("20 1500", shadowOf(packets).getResultIntent().getStringExtra("number") + " "
                + shadowOf(packets).getResultIntent().getStringExtra("total"));
    }
}
