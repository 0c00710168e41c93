package tv.panda.live.cookie;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import tv.panda.network.NetServiceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The account's sign-in lives in the app's cookie jar: the cookie a login answer sets goes with the next
 * requests, also after the app starts again (a new net service over the same store), and a sign-out
 * answer that expires it takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentCookieJarTest {

    @Test
    public void signInCookieSurvivesARestartUntilItExpires() throws Exception {
        final List<String> sent = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            sent.add(path + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESS=abc; Max-Age=3600; Path=/");
            } else if (path.equals("/logout")) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESS=; Max-Age=0; Path=/");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        try {
            assertTrue(new NetServiceImpl(app).get(base + "/login", null));
            NetServiceImpl restarted = new NetServiceImpl(app);
            restarted.get(base + "/me", null);
            restarted.get(base + "/logout", null);
            new NetServiceImpl(app).get(base + "/me", null);
        } finally {
            server.stop(0);
        }
        assertEquals("[/login null, /me SESS=abc, /logout SESS=abc, /me null]", sent.toString());
    }
}
