package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridatra.videoliveplatform.room.RoomLink;
import com.pridatra.videoliveplatform.voice.view.item.VoiceChatItemRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The voice chat list, the fun tab's voice_chat category: its served room row and follow row each open the voice room. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatListFragmentTest {

    private AppServer server;

    @After
    public void stop() {
        StandInServer.stop(server);
    }

    @Test
    public void theListsRoomAndFollowRowsOpenTheVoiceRoom() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity main = RoomLink.follow(server, "talmetro://mixcate/yule?cate=voice");
        View row = StandInServer.textView(main.getWindow().getDecorView(), "Night talk");
        while (!(row instanceof VoiceChatItemRoom)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertVoiceRoom9001(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        View follow = StandInServer.textView(main.getWindow().getDecorView(), "Finn");
        while (!follow.hasOnClickListeners()) {
            follow = (View) follow.getParent();
        }
        follow.performClick();
        assertVoiceRoom9001(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void assertVoiceRoom9001(Intent room) {
        assertEquals("9001", room.getStringExtra("idRoom"));
        assertEquals("777", room.getStringExtra("style_type"));
    }
}
