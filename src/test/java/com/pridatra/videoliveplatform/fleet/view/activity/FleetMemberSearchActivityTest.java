package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberUser;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;

/** A fleet's member search: the fleet's leader finds members by name and manages them from the results. */
@RunWith(RobolectricTestRunner.class)
public class FleetMemberSearchActivityTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    /** Guards the mend of FleetMemberSearchActivity: after an action succeeds, the search shows each member once. */
    @Test
    public void theResultsShowEachMemberOnceAfterTheLeaderMakesOneAManager() throws Exception {
        JsonObject answers = new JsonObject();
        JsonParser parser = new JsonParser();
        answers.add("api.m.streamhost.example/tavern/eris/member/search_by_nick?groupid=3001", parser.parse("{\"errno\":0,\"data\":{"
                + "\"role\":\"admin\",\"total\":2,\"page\":1,\"page_total\":1,\"list\":["
                + "{\"rid\":\"6001\",\"nickName\":\"Eve\",\"avatar\":\"\",\"role\":\"member\",\"level\":\"3\"},"
                + "{\"rid\":\"6002\",\"nickName\":\"Evan\",\"avatar\":\"\",\"role\":\"member\",\"level\":\"2\"}]}}"));
        answers.add("api.m.streamhost.example/tavern/eris/member/set_manager", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FleetMemberSearchActivity.class)
                .putExtra("groupId", "3001").putExtra("fleet_page_login_user_role", "admin");
        Activity search = Robolectric.buildActivity(FleetMemberSearchActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        ((EditText) search.findViewById(R.id.ed_fleet_member_search)).setText("Ev");
        search.findViewById(R.id.search).performClick();
        StandInServer.settle(server);
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView_fleet_member_search);
        assertEquals("[6001, 6002]", rids(rows).toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_car_member_menu_car_member_search).performClick();
        StandInServer.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                search.getString(R.string.action_fleet_set_manager)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_continue).performClick();
        StandInServer.settle(server);
        assertEquals("6001", StandInServer.sent(server, "/tavern/eris/member/set_manager").params.get("targetid"));
        // the search runs again and its page replaces the shown one
        assertEquals("[6001, 6002]", rids(rows).toString());
    }

    private static List<String> rids(RecyclerView rows) {
        List<String> rids = new ArrayList<>();
        for (Object member : ((BaseQuickAdapter) rows.getAdapter()).getData()) {
            rids.add(((MemberUser) member).rid);
        }
        return rids;
    }
}
