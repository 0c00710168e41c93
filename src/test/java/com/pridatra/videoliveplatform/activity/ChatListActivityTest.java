package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.PacketServer;
import start.StandInServer;

import static start.StandInServer.sent;
import static start.StandInServer.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private messages from the account drawer: the conversations, one conversation's history and a message sent, the block list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatListActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theDrawerOpensTheConversationsAndTheirMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        // the push service connects to the PandaSocket stand-in as the user of the session, 2 s (on the app's clock)
        // after the login hands it the session's cookie
        StandInServer.runServices(server);
        StandInServer.settle(server);
        assertTrue(((PacketServer) server.attached("ps")).await("user:7001"));
        main.findViewById(R.id.nav_view).findViewById(R.id.layout_profile_message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity chats = Robolectric.buildActivity(ChatListActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);

        // The system's latest notice on top, then the conversations, newest first.
        List<String> texts = StandInServer.texts(chats.findViewById(R.id.id_recycler_view));
        assertEquals(Arrays.asList("System", "Welcome to the platform", "1", "Ann", "See you at the match", "Bo",
                "Thanks for the rose"), without(texts, "12-"));

        View row = textView(chats.findViewById(R.id.id_recycler_view), "Ann");
        while (row.getParent() != chats.findViewById(R.id.id_recycler_view)) {
            row = (View) row.getParent();
        }
        row.performClick();
        intent = shadowOf(chats).getNextStartedActivityForResult().intent;
        assertEquals("5001", intent.getStringExtra("to_user_rid"));
        Activity room = Robolectric.buildActivity(MessageRoomActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        texts = StandInServer.texts(room.findViewById(R.id.listview));
        // Oldest first, with the footer and link the server sent.
        assertTrue(texts.toString(), texts.indexOf("See you at the match") > texts.indexOf("Sent from a room"));
        assertTrue(texts.toString(), texts.get(1).startsWith("Will you stream tonight?") && texts.get(1).contains("Open the room"));

        // sent on the connection: the message joins the conversation (it names no addressee: README, hidden strings)
        ((EditText) room.findViewById(R.id.et_sendmessage)).setText("Coming at eight");
        room.findViewById(R.id.btn_send).performClick();
        StandInServer.settle(server);
        assertFalse(ShadowToast.showedToast(room.getString(R.string.notify_send_message_disconnect)));
        assertTrue(StandInServer.texts(room.findViewById(R.id.listview)).contains("Coming at eight"));

        // the server answers that it could not send it (the first message's sequence, 1): it leaves the conversation
        ((PacketServer) server.attached("ps")).send("user:7001", 1000,
                "{\"msgid\": \"\", \"errno\": \"10004\", \"errmsg\": \"Not sent\", \"context\": {\"rnd\": \"1\"}}");
        StandInServer.settle(server);
        texts = StandInServer.texts(room.findViewById(R.id.listview));
        assertFalse(texts.toString(), texts.contains("Coming at eight"));
        assertTrue(texts.toString(), texts.contains("See you at the match"));
    }

    @Test
    public void theBlockListUnblocksAUser() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        main.findViewById(R.id.nav_view).findViewById(R.id.layout_profile_message).performClick();
        Activity chats = Robolectric.buildActivity(ChatListActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
                .setup().visible().get();
        chats.findViewById(R.id.activity_title_right_btn).performClick();
        Activity blocks = Robolectric.buildActivity(ShieldManagerActivity.class, shadowOf(chats).getNextStartedActivity())
                .setup().visible().get();
        StandInServer.settle(server);

        View list = blocks.findViewById(R.id.id_recycler_view);
        assertEquals(View.GONE, list.getVisibility());
        blocks.findViewById(R.id.nav_activity_chatshieldmanager).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(list);
        assertEquals(Arrays.asList("Spammer", "Unblock", "Troll", "Unblock"), texts);
        // Private messages are on (forbid "0"), so the level row shows.
        assertEquals(View.VISIBLE, blocks.findViewById(R.id.chat_setting_dialog).getVisibility());

        textView(list, "Unblock").performClick();
        StandInServer.settle(server);
        assertEquals("5003", sent(server, "/chat/unforbid").params.get("touid"));
        assertEquals("7001", sent(server, "/chat/unforbid").params.get("rid"));
    }

    private static List<String> without(List<String> texts, String prefix) {
        List<String> out = new java.util.ArrayList<>();
        for (String text : texts) {
            if (!text.startsWith(prefix)) {
                out.add(text);
            }
        }
        return out;
    }
}
