package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.SchemeActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetListActivity;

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
import tv.panda.uikit.views.smarttab.SmartTabLayout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fleets screen's "my fleets" tab, signed in: the joined fleets' header and a row with the name of each. */
@RunWith(RobolectricTestRunner.class)
public class MyJoinFleetFragmentTest {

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
    public void theMyTabListsBothJoinedFleets() throws Exception {
        StandInServer.settle(server);
        Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("talmetro://carteam_all"))).create();
        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity list = Robolectric.buildActivity(FleetListActivity.class, all).setup().visible().get();
        StandInServer.settle(server);
        ((SmartTabLayout) list.findViewById(R.id.tabs)).getTabAt(1).performClick();
        StandInServer.settle(server);
        MyJoinFleetFragment my = null;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyJoinFleetFragment) {
                my = (MyJoinFleetFragment) fragment;
            }
        }
        List<String> texts = StandInServer.texts(my.getView().findViewById(R.id.rv_list));
        assertTrue(texts.toString(), texts.contains("Chess Riders") && texts.contains("Night Owls"));
    }
}
