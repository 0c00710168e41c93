package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.mainpage.user.view.activity.PersonalCenterActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user card: a viewer of the room's week rank opens onto their name and room, and on to their page. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDialogTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void aRankedViewersCardLeadsToTheirPage() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        ListView week = (ListView) room.getWindow().getDecorView().findViewById(R.id.gift_rank_week_list);
        week.performItemClick(week.getChildAt(0), 0, 0);
        StandInServer.settle(server);
        View card = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.tv_personal_page) != null) {
                card = view;
            }
        }
        assertNotNull(card);
        List<String> texts = StandInServer.texts(card);
        assertTrue(texts.toString(), texts.contains("Lee") && texts.contains("Campus user info dialog room: 10007"));

        card.findViewById(R.id.tv_personal_page).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(String.valueOf(page.getExtras()).contains("8001"));
    }

    @Test
    public void aRoomAdminsBanSendsABan() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("api.m.video.example/ajax_get_user_info?rid=7001", new JsonParser().parse("{\"errno\": 0, \"errmsg\": \"\", \"authseq\": \"\", \"data\": {\"rid\": \"7001\", \"nickName\": \"Kim\", \"avatar\": \"\", \"level\": \"3\", \"identity\": 60, \"sp_identity\": 0}}"));
        answers.add("api.m.video.example/ajax_get_user_info?rid=8001", new JsonParser().parse("{\"errno\": 0, \"errmsg\": \"\", \"authseq\": \"\", \"data\": {\"rid\": \"8001\", \"nickName\": \"Lee\", \"avatar\": \"\", \"level\": \"12\", \"is_forbid\": 0, \"identity\": 30, \"sp_identity\": 0}}"));
        answers.add("api.m.video.example/room/forbid_speak", new JsonParser().parse("{\"errno\": 0, \"errmsg\": \"\"}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        ListView week = (ListView) room.getWindow().getDecorView().findViewById(R.id.gift_rank_week_list);
        week.performItemClick(week.getChildAt(0), 0, 0);
        StandInServer.settle(server);
        View card = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.manage) != null) {
                card = view;
            }
        }
        assertNotNull(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.manage).getVisibility());
        card.findViewById(R.id.manage).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> ban = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(ban, room.getString(R.string.campus_user_info_dialog_forbid), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, ban.size());
        ban.get(0).performClick();
        StandInServer.settle(server);
        String sent = server.requests().toString();
        assertTrue(sent, sent.contains("/room/forbid_speak"));
        assertFalse(sent, sent.contains("/room/remove_role"));
    }
}
