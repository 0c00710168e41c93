package tv.panda.live.panda;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.live.panda.qq.list.QQGroupActivity;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.VideoQualityConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.next;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheMoreMenu;

/** The anchor's settings, from the prepare screen's "more" menu, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/anchor.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theMoreMenuOpensTheSettings() throws Exception {
        Activity setting = openFromTheMoreMenu(server, openFromTheBroadcastEntry(server, 0), "Prepare more item setting");
        assertTrue(setting instanceof SettingActivity);
        // the viewer app's session (login type 1), camera mode: no feedback, log-out or floating-window rows
        for (int row : new int[]{R.id.rl_feedback, R.id.rl_login_out_layout, R.id.switch_float}) {
            assertFalse(setting.findViewById(row).isShown());
        }
        // the stored choices, as indexes of VideoQualityConfig's tables (1800 kbps, 24 fps and 720P at first)
        assertTrue(StandInServer.texts(setting.getWindow().getDecorView()).containsAll(Arrays.asList("1800 kbps", "24 fps", "720P")));
        ((Spinner) setting.findViewById(R.id.spinner_videobitrate)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(819200, VideoQualityConfig.bitrateAt(SettingPrefs.getVideoBitrate()));
    }

    /** The gift PK switch that the anchor turned off stays off once the anchor side starts again and reads its settings. */
    @Test
    public void aGiftPkSwitchTurnedOffStaysOffAfterARestart() throws Exception {
        SettingPrefs.init(RuntimeEnvironment.getApplication());
        SettingPrefs.setGiftPkSwitch(false);
        try {
            Field kept = SettingPrefs.class.getDeclaredField("giftPkSwitch"); // a new process starts with its initial value
            kept.setAccessible(true);
            kept.set(null, true);
            SettingPrefs.init(RuntimeEnvironment.getApplication());
            assertFalse(SettingPrefs.getGiftPkSwitch());
        } finally {
            SettingPrefs.setGiftPkSwitch(true);
        }
    }

    @Test
    public void theSettingsOpenTheQqGroupsOfTheServer() throws Exception {
        Activity setting = openFromTheMoreMenu(server, openFromTheBroadcastEntry(server, 0), "Prepare more item setting");
        setting.findViewById(R.id.rl_qq_group_layout).performClick();
        Activity groups = next(server, setting);
        assertTrue(groups instanceof QQGroupActivity);
        // the latest first
        List<String> texts = StandInServer.texts(groups.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.indexOf("Endgame club") >= 0 && texts.indexOf("Endgame club") < texts.indexOf("Chess fans"));
    }
}
