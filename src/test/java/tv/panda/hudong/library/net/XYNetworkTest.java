package tv.panda.hudong.library.net;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import tv.panda.hudong.library.net.retrofit.XYRetrofit;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;

import static org.junit.Assert.assertEquals;

/** The XY network stack (XYRetrofit, the errno envelope, XYObserver) against a server on this machine. */
public class XYNetworkTest {

    private static HttpServer server;
    private static String baseUrl;

    public interface LocalApi {
        String BASE_URL = baseUrl;

        @GET("ok")
        XYObservable<List<String>> ok();

        @GET("denied")
        XYObservable<String> denied();

        @GET("broken")
        XYObservable<String> broken();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ok", 200, "{\"errno\":0,\"errmsg\":\"\",\"data\":[\"a\",\"b\"]}");
        answer("/denied", 200, "{\"errno\":403,\"errmsg\":\"no right\",\"data\":\"why\"}");
        answer("/broken", 500, "down");
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void answer(String path, final int status, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static final class Recorder<S> extends XYObserver<S> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(S result) {
            calls.add("success " + result);
        }

        @Override
        public void onApiError(int code, String message, String errorResult) {
            calls.add("api " + code + " " + message + " " + errorResult);
        }

        @Override
        public void onHttpError(int code, String message, String data) {
            calls.add("http " + code + " " + data);
        }
    }

    @Test
    public void successApiErrorAndHttpErrorReachTheirCallbacks() {
        LocalApi api = XYRetrofit.getInstance().create(LocalApi.class);

        Recorder<List<String>> ok = new Recorder<>();
        api.ok().current().startSub(ok);
        assertEquals("[success [a, b]]", ok.calls.toString());

        Recorder<String> denied = new Recorder<>();
        api.denied().current().startSub(denied);
        assertEquals("[api 403 no right why]", denied.calls.toString());

        Recorder<String> broken = new Recorder<>();
        api.broken().current().startSub(broken);
        assertEquals("[http 500 down]", broken.calls.toString());
    }
}
