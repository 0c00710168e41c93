package tv.panda.statistic.telravel;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import tv.panda.statistic.telravel.c.RbiUrls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
