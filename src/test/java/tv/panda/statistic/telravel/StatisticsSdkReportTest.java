package tv.panda.statistic.telravel;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.b.DeviceInfoCollector;
import tv.panda.statistic.telravel.c.RbiUrls;
import tv.panda.statistic.telravel.service.UploadDataService;
import tv.panda.statistic.telravel.utils.EncryptedDataFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play report of the statistics SDK reaches its server (here one on this machine) with the room, event and product. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsSdkReportTest {

    @Test
    public void playReportCarriesRoomEventAndProduct() throws Exception {
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String savedBase = RbiUrls.baseUrl;
        try {
            RbiUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            StatisticsSdk.setProduct("shortvideo");
            StatisticsSdk.selectSender(0).reportPlay(RuntimeEnvironment.getApplication(), new OkHttpClient(),
                    42, "room9", "home", "android", "1.0", "wifi");

            String request = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            String query = URLDecoder.decode(request, "UTF-8");
            assertTrue(request, request.startsWith("/" + RbiUrls.PAGE_PDT_PATH.replace("?", "")));
            assertTrue(query, query.contains("uid=42&"));
            assertTrue(query, query.contains("&roomid=room9&"));
            assertTrue(query, query.contains("&event=play&"));
            assertTrue(query, query.endsWith("&pdt=shortvideo"));
        } finally {
            RbiUrls.baseUrl = savedBase;
            server.stop(0);
        }
    }

    @Test
    public void aSnapshotCutShortLetsTheNextOneBeStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceIdManager.getInstance().setContext(app);
        EncryptedDataFile.append(app, "{\"brand\":\"rob");
        DeviceInfoCollector.getInstance().start();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadDataService.class, started).create().startCommand(0, 1);

        List<String> lines = EncryptedDataFile.readLines(app);
        for (int i = 0; i < 50 && lines.size() < 2; i++) {
            Thread.sleep(100);
            lines = EncryptedDataFile.readLines(app);
        }
        assertEquals(2, lines.size());
        assertEquals("android", new JSONObject(lines.get(1)).getString("os"));
    }
}
