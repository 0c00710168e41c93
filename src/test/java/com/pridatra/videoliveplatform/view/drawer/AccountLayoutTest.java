package com.pridatra.videoliveplatform.view.drawer;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The account drawer of a signed-in user: its rows show the user, and each of its buttons starts its screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountLayoutTest {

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
    public void eachButtonStartsItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        View drawer = main.findViewById(R.id.nav_view);
        Object[][] buttons = {
                {R.id.rl_userinfo, "mainpage.user.view.activity.PersonalCenterActivity"},
                {R.id.nav_charge, "tv.panda.pay.activity.PayActivity"},
                {R.id.ll_hero_info, "hero.view.HeroSkillBooksActivity"},
                {R.id.nav_my_history, "activity.WatchHistoryActivity2"},
                {R.id.layout_package_goods, "activity.PackageListActivity"},
                {R.id.layout_apply_host, "activity.WebDetailActivity"},
                {R.id.layout_profile_message, "activity.ChatListActivity"},
                {R.id.layout_activity_new_task, "activity.WebDetailActivity"},
                {R.id.layout_game_center, "activity.WebDetailActivity"},
                {R.id.layout_scnner, "activity.ScanCodeActivity"},
                {R.id.layout_consume_record, "activity.WebDetailActivity"},
                {R.id.nav_jingcai_record, "activity.WebDetailActivity"},
                {R.id.nav_setting, "activity.SettingActivity"},
        };
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the main screen started itself
        }
        for (Object[] button : buttons) {
            // the drawer takes a tap only 500 ms after the last one
            Thread.sleep(600);
            drawer.findViewById((Integer) button[0]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            String name = ((String) button[1]).startsWith("tv.") ? (String) button[1] : "com.pridatra.videoliveplatform." + button[1];
            String id = main.getResources().getResourceEntryName((Integer) button[0]);
            assertNotNull(id, started);
            assertEquals(id, name, started.getComponent().getClassName());
        }
    }

    @Test
    public void thePackageCountGoesToItsRowAndTheNameStays() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        View drawer = main.findViewById(R.id.nav_view);
        // opening the drawer asks for the package count
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer, false);
        StandInServer.settle(server);
        assertEquals(main.getString(R.string.profile_package_num, "3"), ((TextView) drawer.findViewById(R.id.tv_package_num)).getText().toString());
        assertEquals("Lin", ((TextView) drawer.findViewById(R.id.tv_name)).getText().toString());
    }
}
