package com.pridatra.videoliveplatform.alive;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.config2.FeatureControl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the config's keep-alive switch on, the next start of the main screen starts AliveService, which asks the
 * partner app (installed on this device) for assistance and reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class AliveServiceTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json", StandInServer.config("{\"featureControl\":{\"tencentnews\":1}}"));
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theNextStartKeepsTheAppAliveThroughThePartnerApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.tencent.news";
        shadowOf(app.getPackageManager()).installPackage(partner);
        Intent main = new Intent(app, MainFragmentActivity.class);
        Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
        // the config comes a few seconds after the main screen; the switch is read at the next start
        for (int i = 0; i < 100 && !FeatureControl.isTencentNewsAliveEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
        Intent alive;
        do {
            alive = shadowOf(app).getNextStartedService();
        } while (alive != null && !AliveService.class.getName().equals(alive.getComponent().getClassName()));
        assertNotNull(alive);

        Robolectric.buildService(AliveService.class, alive).create().startCommand(0, 1);
        Intent assist = null;
        for (int i = 0; i < 50 && assist == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Intent next = shadowOf(app).getNextStartedService();
            assist = next != null && "com.tencent.news.push.ASSIST".equals(next.getAction()) ? next : assist;
        }
        assertNotNull(assist);
        assertEquals("com.pridatra.videoliveplatform", assist.getStringExtra("AssistFromAPPPackage"));
        StandInServer.settle(server);
        boolean reported = false;
        for (AppServer.Received request : server.requests()) {
            reported |= request.path.startsWith("/mobile_punch.gif") && "10161".equals(request.params.get("msgid"))
                    && "2".equals(request.params.get("type"));
        }
        assertTrue(reported);
    }
}
