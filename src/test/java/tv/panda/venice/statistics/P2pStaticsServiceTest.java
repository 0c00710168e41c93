package tv.panda.venice.statistics;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.activity.WelcomeActivity;
import com.pridatra.videoliveplatform.config.SdkConfPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.utils.PreferenceUtils2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The P2P statistics as the program starts them: the main screen's scheduler, once the server's sdk switches
 * turn Venice on, starts P2pStaticsService, which reports the trace routes to the server's IP list (the ISP report)
 * and the NAT type that the STUN test finds (the LAN report, sent once the UPnP status is in: none comes here, so after
 * the service's 5 minutes).
 */
@RunWith(RobolectricTestRunner.class)
public class P2pStaticsServiceTest {

    private static AppServer server;
    /** The number of requests that the server had got before this test's. */
    private static int from;

    @BeforeClass
    public static void startServer() throws Exception {
        forgetPreferences();
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    /**
     * The sdk switches (SdkConfPrefs) and the reports' times (PreferenceUtils2) are preferences that each class keeps
     * for the process from its first use: each test's application gets its own, and the next test starts with none.
     * The app records a report's time when the server's answer reaches the main thread: that is waited for (10 s at
     * most), or an answer of this test, handled in the next, would write its time where the next test looks.
     */
    @After
    public void forgetPreferencesOfThisTest() throws Exception {
        for (int i = 0; i < 100 && !(answered(true) && answered(false)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        forgetPreferences();
    }

    @Test
    public void theIspReportTracesTheRouteToEachAddressOfTheIpListOfTheServer() throws Exception {
        startStatistics();
        JsonObject isp = report(true);
        assertTrue(sent("/ip/box") > 0);
        // the list's "" and null are skipped; each of its two addresses on this machine answers at the first hop
        JsonArray paths = isp.getAsJsonArray("paths");
        assertEquals(2, paths.size());
        for (int i = 0; i < 2; i++) {
            String ip = i == 0 ? "127.0.0.1" : "127.0.0.2";
            JsonObject path = paths.get(i).getAsJsonObject();
            assertEquals(ip, path.get("server_ip").getAsString());
            assertEquals(1, path.get("hops_num").getAsInt());
            // the hop's address under the hidden key ""
            assertEquals(ip, path.getAsJsonArray("hops").get(0).getAsJsonArray().get(0).getAsJsonObject().get("").getAsString());
        }
    }

    @Test
    public void theLanReportCarriesTheNatTypeOfTheStunTest() throws Exception {
        P2pStaticsService service = startStatistics();
        // the STUN test runs among the app's background tasks (one at a time), and has ended long before the service's 5 minutes
        NatReportTask task = ReflectionHelpers.getField(service, "lanTask");
        for (int i = 0; i < 300 && !ReflectionHelpers.<Boolean>getField(task, "natDone"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        JsonObject lan = report(false);
        // open access: the test's source address (127.0.0.1) is the one the STUN server sees, and the answer from its
        // other address and port arrives. The report's spare fields share the hidden key "", which keeps the last: the type.
        assertEquals("0", lan.get("").getAsString());
    }

    /** The launcher, then the main screen, whose scheduler starts the service 8 s later; the service runs as Android runs it. */
    private static P2pStaticsService startStatistics() throws Exception {
        from = server.requests().size();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // an earlier test class's main screen, never destroyed in this process, would keep the scheduler started
        P2pReportScheduler.getInstance().stop();
        Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        StandInServer.settle(server);
        Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        StandInServer.settle(server);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Intent statistics = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && P2pStaticsService.class.getName().equals(started.getComponent().getClassName())) {
                statistics = started;
            }
        }
        assertTrue("the scheduler did not start the statistics", statistics != null);
        return Robolectric.buildService(P2pStaticsService.class, statistics).create().startCommand(0, 1).get();
    }

    /** Runs the main looper until this test's ISP report (with its paths) or LAN report has reached the server (10 s at most): the one sent. */
    private static JsonObject report(boolean isp) throws Exception {
        for (int i = 0; i < 100 && reports(isp).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reports(isp).size());
        return reports(isp).get(0);
    }

    /** The number of this test's requests on path. */
    private static int sent(String path) {
        int n = 0;
        List<AppServer.Received> requests = server.requests();
        for (AppServer.Received request : requests.subList(from, requests.size())) {
            n += request.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The data of this test's ISP reports (with their paths) or LAN reports. */
    private static List<JsonObject> reports(boolean isp) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        List<AppServer.Received> requests = server.requests();
        for (AppServer.Received request : requests.subList(from, requests.size())) {
            if (request.path.equals("/report")) {
                JsonObject data = new JsonParser().parse(request.params.get("data")).getAsJsonObject();
                if (data.has("paths") == isp) {
                    out.add(data);
                }
            }
        }
        return out;
    }

    /** Whether the app has recorded the time of this test's ISP or LAN report, if the test sent one. */
    private static boolean answered(boolean isp) throws Exception {
        return reports(isp).isEmpty() || PreferenceUtils2.getConfLong(RuntimeEnvironment.getApplication(),
                isp ? "last_p2p_isp_report_time" : "last_p2p_lan_report_time", 0L) > 0;
    }

    private static void forgetPreferences() {
        ReflectionHelpers.setStaticField(SdkConfPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(PreferenceUtils2.class, "confPrefs", null);
    }
}
