package tv.panda.live.panda.networkmonitor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.live.panda.R;
import tv.panda.live.panda.networkmonitor.service.NetworkMonitorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.next;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheMoreMenu;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.requested;

/** The network check from the anchor's settings: the service probes the hosts that the server lists and reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkMonitorActivityTest {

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
    public void theSettingsRunTheNetworkCheck() throws Exception {
        Activity setting = openFromTheMoreMenu(server, openFromTheBroadcastEntry(server, 0), "Prepare more item setting");
        setting.findViewById(R.id.pl_libpanda_network_check).performClick();
        Activity monitor = next(server, setting);
        assertTrue(monitor instanceof NetworkMonitorActivity);
        Intent service = shadowOf(monitor).getNextStartedService();
        while (!service.getComponent().getClassName().equals(NetworkMonitorService.class.getName())) {
            service = shadowOf(monitor).getNextStartedService();
        }
        Robolectric.buildIntentService(NetworkMonitorService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 20 && !requested(server, "diagnose.report"); i++) {
            StandInServer.settle(server);
        }
        String log = ((TextView) monitor.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(log, log.contains("dns resolve localhost result 127.0.0.1") && log.endsWith("诊断结束\n"));
        assertEquals("复制网络诊断结果", ((Button) monitor.findViewById(R.id.btn_diagnose)).getText().toString());
        for (AppServer.Received request : server.requests()) {
            if (request.path.contains("index.php") && "diagnose.report".equals(request.params.get("method"))) {
                assertTrue(request.params.get("content"), request.params.get("content").contains("\"url\":\"localhost\""));
            }
        }
    }
}
