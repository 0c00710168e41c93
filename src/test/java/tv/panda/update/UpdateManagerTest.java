package tv.panda.update;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's update check offers the server's newer version and installs it; versions compare part by part. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the package (what the stand-in serves for it) and its MD5, which the app checks before it installs it
        String apk = "{\"apk\":\"1.0.1.0\"}";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk.getBytes(StandardCharsets.UTF_8))));
        JsonObject answers = new JsonObject();
        answers.add("dl.streamsite.example/app.apk", new JsonParser().parse(apk));
        answers.add("update.streaming.example/check", new JsonParser().parse("{\"errno\":\"0\",\"msg\":\"\",\"data\":{"
                + "\"version\":\"1.0.1.0\",\"path\":\"https://dl.streamsite.example/app.apk\",\"page\":\"\",\"md5\":\"" + md5 + "\","
                + "\"size\":\"12\",\"isForceUpgrade\":\"0\",\"type\":\"1\",\"updateLog\":[\"Faster rooms\",\"New gifts\"]}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theMainScreenOffersTheNewerVersionAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the package goes to the external cache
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

        // Update: the package is downloaded, checked and handed to the installer
        offer.getContentView().findViewById(R.id.btnUpdate).performClick();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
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
