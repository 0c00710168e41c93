package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.SchemeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fleets: the link to all fleets lists the server's fleets; a fleet opens with its feed, stockholders and members. */
@RunWith(RobolectricTestRunner.class)
public class FleetListActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void aFleetOfTheListOpensWithItsFeedAndMembers() throws Exception {
        Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("talmetro://carteam_all"))).create();
        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(FleetListActivity.class, all).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Chess Riders") && texts.contains("Night Owls"));
        // a fleet without an id is left out
        assertFalse(texts.toString(), texts.contains("Half-made fleet"));

        RecyclerView rows = (RecyclerView) list.getWindow().getDecorView().findViewById(R.id.rv_list);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FleetPersonMainActivity.class.getName(), open.getComponent().getClassName());
        Activity fleet = Robolectric.buildActivity(FleetPersonMainActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        texts = StandInServer.texts(fleet.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Ride out tonight at nine"));
        assertTrue(texts.toString(), texts.contains("60%") && texts.contains("Eve"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/tavern/eris/member/list") && "3001".equals(request.params.get("groupid"));
        }
        assertTrue(asked);
    }
}
