package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fleet chat: a member opens the chat from the fleet page's menu; the screen shows the fleet's event, the
 * online count and the fleet's danmu, and sends what the member types.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetChatRoomActivityTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void aMemberChatsWithTheFleetFromItsPage() throws Exception {
        JsonObject answers = new JsonObject();
        JsonParser parser = new JsonParser();
        answers.add("api.m.liveplatform.example/tavern/eris/group/brief?groupid=3002", parser.parse("{\"errno\":0,\"data\":{"
                + "\"group\":{\"groupid\":\"3002\",\"admin\":\"6001\",\"name\":\"Night Owls\",\"status\":\"1\",\"user_total\":\"9\"},"
                + "\"role\":\"member\",\"act\":{\"actid\":\"1\",\"groupid\":\"3002\",\"roomid\":\"10001\",\"nickname\":\"Ann\","
                + "\"target\":\"Gift 500 bamboo\",\"status\":\"1\"}}}"));
        answers.add("api.example/tavern/eris/group/online_total?groupid=3002", parser.parse("{\"errno\":0,\"data\":{\"total\":7}}"));
        answers.add("api.example/tavern/eris/chat/group", parser.parse("{\"errno\":0,\"data\":{}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FleetPersonMainActivity.class)
                .putExtra("groupId", "3002").putExtra("groupTitle", "Night Owls");
        Activity fleet = Robolectric.buildActivity(FleetPersonMainActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        fleet.findViewById(R.id.tv_toolbar_menu_car).performClick();
        StandInServer.settle(server);
        StandInServer.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                fleet.getString(R.string.action_fleet_chat)).performClick();
        Intent chat = shadowOf(fleet).getNextStartedActivity();
        assertEquals(FleetChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        Activity room = Robolectric.buildActivity(FleetChatRoomActivity.class, chat).setup().visible().get();
        StandInServer.settle(server);
        server.danmu.send("{\"type\":\"1\",\"time\":\"1765770000\",\"data\":{\"from\":{\"rid\":\"6001\",\"nickName\":\"Eve\",\"level\":\"3\"},"
                + "\"to\":{\"toroom\":\"3002\"},\"content\":\"Ready to ride\"}}");
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(room.getString(R.string.fleet_chatroom_num, 7)));
        assertTrue(texts.toString(), texts.contains("Gift 500 bamboo"));
        assertTrue(texts.toString(), texts.toString().contains("Ready to ride"));

        EditText input = room.findViewById(R.id.messageEditText);
        input.setText("On my way");
        room.findViewById(R.id.sendButton).performClick();
        StandInServer.settle(server);
        AppServer.Received sent = StandInServer.sent(server, "/tavern/eris/chat/group");
        assertEquals("3002 On my way", sent.params.get("groupid") + " " + sent.params.get("text"));
        assertTrue(StandInServer.texts(room.getWindow().getDecorView()).toString().contains("On my way"));
    }

    @Test
    public void aFleetPageOpensWhenTheBriefListsAnEmptyMember() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("api.m.liveplatform.example/tavern/eris/group/brief?groupid=3002", new JsonParser().parse("{\"errno\":0,\"data\":{"
                + "\"group\":{\"groupid\":\"3002\",\"admin\":\"6001\",\"name\":\"Night Owls\",\"status\":\"1\",\"user_total\":\"9\"},"
                + "\"role\":\"member\",\"members\":[null,{\"rid\":\"6001\",\"nickName\":\"Eve\"}]}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FleetPersonMainActivity.class).putExtra("groupId", "3002");
        Activity fleet = Robolectric.buildActivity(FleetPersonMainActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(fleet.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Night Owls"));
    }
}
