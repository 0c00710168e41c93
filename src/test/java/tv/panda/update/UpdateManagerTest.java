package tv.panda.update;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's update check offers the server's newer version; versions compare part by part. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("update.streaming.example/check", new JsonParser().parse("{\"errno\":\"0\",\"msg\":\"\",\"data\":{"
                + "\"version\":\"1.0.1.0\",\"path\":\"https://dl.streamsite.example/app.apk\",\"page\":\"\",\"md5\":\"0\","
                + "\"size\":\"12\",\"isForceUpgrade\":\"0\",\"type\":\"1\",\"updateLog\":[\"Faster rooms\",\"New gifts\"]}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theMainScreenOffersTheNewerVersionWithItsLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class)).setup().visible();
        StandInServer.settle(server);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        PopupWindow offer = shadowOf(app).getLatestPopupWindow();
        assertNotNull(offer);
        List<String> texts = StandInServer.texts(offer.getContentView());
        assertTrue(texts.toString(), texts.contains("V 1.0.1.0"));
        assertTrue(texts.toString(), texts.contains("Faster rooms\r\nNew gifts"));
    }

    @Test
    public void versionsCompareByTheirFourParts() {
        assertTrue(UpdateManager.compareVersion("1.0.0.0", "1.0.1.0") < 0);
        assertTrue(UpdateManager.compareVersion("1.2.0.0", "1.0.9.9") > 0);
        assertEquals(0, UpdateManager.compareVersion("1.0.0.0", "1.0.0.0"));
        // a version of fewer parts never sees an update
        assertEquals(1, UpdateManager.compareVersion("1.0", "1.0.1.0"));
    }
}
