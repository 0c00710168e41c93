package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Dialog;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;
import com.pridatra.videoliveplatform.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertTrue;

/** The user's timed task: the hero college task shows in the chat, and its reward is claimed from the server. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTaskLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theTasksRewardIsClaimed() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        // The task pops up once a day; PreferenceUtils2 keeps its preferences for the process, so an earlier room test's day is cleared.
        AppPreferences.saveTimeTaskShow(RuntimeEnvironment.getApplication(), "");
        LiveRoomActivity room = LiveRoomStart.open(server);
        View chat = LiveRoomStart.chat(room);
        List<String> texts = StandInServer.texts(chat);
        assertTrue(texts.toString(), texts.contains("Watch the room for 30 minutes") && texts.contains("Knight for 7 days"));

        chat.findViewById(R.id.iv_hero_college_give).performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/pay/buy", "act", "hero", "id", "41"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(StandInServer.texts(result.getWindow().getDecorView()).contains("Realtime task content get: Knight for 7 days"));
    }
}
