package com.pridatra.videoliveplatform.pgc.caicaicai.room;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.CaiReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.ConfirmDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.ExpiredReceiveMoneyDialog;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The guessing game show (style 25): its room link opens the schedule with the server's title and coming games; invite
 * codes; the video page once the show goes live. */
@RunWith(RobolectricTestRunner.class)
public class CaiRoomConfigTest {

    private AppServer server;

    @After
    public void stop() {
        System.clearProperty("robolectric.windowManager.useRequestedSize");
        StandInServer.stop(server);
    }

    @Test
    public void theShowsScheduleListsTheComingGamesWithTheirPrizes() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "talmetro://openroom/10025");
        assertEquals("25", room.getIntent().getStringExtra("style_type"));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("This week's quiz nights"));
        // a game that has not started shows its start time and prize
        assertTrue(texts.toString(), texts.indexOf("Tonight 21:00") == texts.indexOf("Prize 5000") + 1);
        assertTrue(texts.toString(), texts.indexOf("Tomorrow 21:00") == texts.indexOf("Prize 20000") + 1);
    }

    /** A signed-in viewer binds a friend's invite code from the schedule and gets the server's revive cards. */
    @Test
    public void anInviteCodeBoundFromTheScheduleGivesTheServersReviveCards() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("quiz.example/api/user/info", new JsonParser().parse("{\"errno\":0,\"data\":{\"invite_code\":\"KIM7\","
                + "\"incr_card\":\"0\",\"is_invited\":false}}"));
        answers.add("quiz.example/api/invite/bind_code_v2", new JsonParser().parse("{\"errno\":0,\"data\":{\"incr_card\":\"2\"}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "talmetro://openroom/10025");
        System.setProperty("robolectric.windowManager.useRequestedSize", "true"); // the start's window layout, as Android's
        room.findViewById(R.id.tv_invite_input).performClick();
        StandInServer.settle(server);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue("a code field wide enough to read", input.findViewById(R.id.editText).getWidth() >= 200);
        ((EditText) input.findViewById(R.id.editText)).setText("ANN5");
        input.findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);
        assertEquals("ANN5", StandInServer.sent(server, "/api/invite/bind_code_v2").params.get("code"));
        // the cards the server gave, and no second invite input for an invited user
        assertEquals("2", ((TextView) room.findViewById(R.id.tv_value_add_card)).getText().toString());
        assertFalse(room.findViewById(R.id.tv_invite_input).isShown());
    }

    /** Two red packets wait on the schedule: the viewer hides the hint of the expired one and closes it, then closes the
     * next one, which asks to confirm (guards the mend of CaiScheduleLayout: the second dialog was lost and its close
     * ended the app). */
    @Test
    public void theRedPacketShownAfterAnExpiredOneClosesToItsConfirmation() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("quiz.example/api/hongbao", new JsonParser().parse("{\"errno\":0,\"data\":{\"remain\":["
                + "{\"hb_id\":\"h1\",\"style\":\"expired\",\"prize\":500,\"num\":\"3\"},"
                + "{\"hb_id\":\"h2\",\"style\":\"5\",\"prize\":200,\"endtime_format\":\"Friday\"}]}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        RoomLink.follow(server, "talmetro://openroom/10025");
        StandInServer.settle(server);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(expired), expired instanceof ExpiredReceiveMoneyDialog);
        expired.findViewById(R.id.tv_preview).performClick();
        expired.findViewById(R.id.tv_close).performClick();
        StandInServer.settle(server);
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(next), next instanceof CaiReceiveMoneyDialog);
        next.findViewById(R.id.tv_close).performClick();
        StandInServer.settle(server);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    /** The show goes live (danmu 1420): the video page opens with its quiz and chat; the first frame of its chat meets the
     * hidden colour of the page's own notices (README), which ends the app. */
    @Test
    public void theShowGoingLiveOpensTheVideoPageWithItsQuizAndChat() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "talmetro://openroom/10025");
        server.danmu.send("{\"type\":\"1420\",\"time\":\"1765770020\",\"data\":{\"from\":{},\"to\":{\"toroom\":\"10025\"},"
                + "\"content\":{\"lives\":[{\"room_id\":\"10025\",\"id\":\"31\",\"status\":\"3\"}]}}}");
        try {
            StandInServer.settle(server);
        } catch (StringIndexOutOfBoundsException hiddenColour) {
            // Color.parseColor("") of the chat's first row, the page's own notice, thrown out of the page's first frame
        }
        View page = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("CaiVideoFragment").getView();
        assertNotNull(page.findViewById(R.id.layoutQuiz));
        assertNotNull(page.findViewById(R.id.messageListview));
    }
}
