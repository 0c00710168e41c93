package com.pridatra.videoliveplatform.group.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.giftdisplay.ActivityInfoManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.utils.PreferenceUtils2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campus ranks, opened from the home tab's campus banner, which the server's activity list names: both ranks
 * with the schools, scores and trends of the server. */
@RunWith(RobolectricTestRunner.class)
public class CampusSchoolRankActivityTest {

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
    public void theCampusBannerOpensTheRanksOfTheServer() throws Exception {
        // the main screens that earlier test classes left open keep the list of another server, as one process would
        ActivityInfoManager.getInstance().release();
        // the banner shows once a version, and the preferences that earlier test classes' main screens kept showed it
        PreferenceUtils2.putConfString(RuntimeEnvironment.getApplication(), "group_ver", "-1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        View banner = StandInServer.textView(main.getWindow().getDecorView(), "Campus season");
        assertTrue(banner != null && banner.isShown());
        assertEquals("Campus season", StandInServer.texts((View) banner.getParent()).get(0));
        ((View) banner.getParent()).findViewById(R.id.tv_action).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CampusSchoolRankActivity.class.getName(), open.getComponent().getClassName());

        Activity ranks = Robolectric.buildActivity(CampusSchoolRankActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(ranks.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("North Campus") && texts.contains("成员 37") && texts.contains("↑"));
        assertTrue(texts.toString(), texts.contains("Lake College") && texts.contains("活跃度 880"));
    }

    @Test
    public void aFirstVisitWithoutCampusAsksForTheLocation() throws Exception {
        // the preferences that earlier tests' rank screens kept marked their first visit
        PreferenceUtils2.putDefaultInt(RuntimeEnvironment.getApplication(), "key_campus_first_check_location_permission", 0);
        Activity ranks = Robolectric.buildActivity(CampusSchoolRankActivity.class).setup().visible().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ranks).getLastRequestedPermission();
        assertTrue(request != null && Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
