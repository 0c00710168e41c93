package tv.panda.rbi.log;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With the config's xlog switch on, entering a room writes the room's behaviour report to the xlog file. */
@RunWith(RobolectricTestRunner.class)
public class XLogManagerTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json", StandInServer.config("{\"featureControl\":{\"xlogswitch\":1}}"));
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void aRoomEntryIsLoggedWhenTheConfigSwitchesXlogOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().visible().get();
        // the config is fetched a few seconds after the main screen comes up
        for (int i = 0; i < 100 && !ConfigManager.isXlogEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(ConfigManager.isXlogEnabled());
        LiveRoomNavigator.startLiveRoom(home, "10001", "1", null, null, 0);
        Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        StandInServer.settle(server);
        // the line is in the log folder, or in the upload folder if a flush moved it there (the folders of the
        // process's first application)
        LogConfig config = XLogManager.getInstance().config;
        String log = "";
        for (File file : new File[]{new File(config.logDir, "xlog.log"), new File(config.uploadDir, "xlog.log")}) {
            if (file.exists()) {
                log += new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        }
        assertTrue(log, log.contains("rid=10001&msgid=10155&location=room"));
    }
}
