package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pridatra.videoliveplatform.room.LiveRoomStart.requested;
import static org.robolectric.Shadows.shadowOf;
import static start.StandInServer.sent;

/** The settings from the account drawer: the gift switches as the server keeps them, the cache, logging out; the start-live
 * reminders with the user's rooms and their switches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    private static SettingActivity open(MainFragmentActivity main) throws Exception {
        main.findViewById(R.id.nav_view).findViewById(R.id.nav_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        return settings;
    }

    @Test
    public void theSwitchesFollowTheServerAndTheUserLogsOut() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        SettingActivity settings = open(main);
        Switch effects = (Switch) settings.findViewById(R.id.GiftShowAnimation);
        Switch notices = (Switch) settings.findViewById(R.id.GiftNotifyAllRoom);
        assertTrue(effects.isChecked());
        assertFalse(notices.isChecked());
        assertTrue(notices.isEnabled());

        // Gift effects off: the server is told, and the notices go off with them.
        effects.performClick();
        StandInServer.settle(server);
        assertEquals("roomshow", sent(server, "/index.php").params.get("type"));
        assertEquals("0", sent(server, "/index.php").params.get("status"));
        assertFalse(effects.isChecked());
        assertFalse(notices.isEnabled());

        settings.findViewById(R.id.my_account_cache_size).performClick();
        StandInServer.settle(server);
        assertEquals("0KB", ((TextView) settings.findViewById(R.id.txtCache)).getText().toString());

        settings.findViewById(R.id.tv_logout).performClick();
        StandInServer.settle(server);
        assertFalse(((AppServices) settings.getApplication()).getAccountService().isLoggedIn());
        assertEquals(257, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aChangeTheServerRefusesIsUndone() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        SettingActivity settings = open(main);
        Switch notices = (Switch) settings.findViewById(R.id.GiftNotifyAllRoom);

        notices.performClick();
        assertTrue(notices.isChecked());
        StandInServer.settle(server);
        assertEquals("platshow", sent(server, "/index.php").params.get("type"));
        assertFalse(notices.isChecked());
    }

    @Test
    public void theRemindersListTheRoomsWithTheirSwitches() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        SettingActivity settings = open(main);
        settings.findViewById(R.id.nav_remind_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        Activity reminders = Robolectric.buildActivity(RemindManageActivity2.class, intent).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(reminders.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ann", "Chess", "Dee", "Music")));

        // Dee's reminder is off: its switch turns it on at the server
        RecyclerView rooms = (RecyclerView) reminders.findViewById(R.id.list);
        Switch dee = (Switch) rooms.getChildAt(1).findViewById(R.id.switch_remind_in_item);
        assertFalse(dee.isChecked());
        dee.performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "/index.php", "method", "user.remind", "roomid", "10004"));

        // the official reminders ask before they turn off
        reminders.findViewById(R.id.switch_official_remind).performClick();
        assertEquals(AlertDialog.class, ShadowDialog.getLatestDialog().getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
