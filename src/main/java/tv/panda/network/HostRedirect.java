package tv.panda.network;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points the app at a server of this machine: the system property
 * {@value #SETTING} (the start command and the tests set it, e.g. http://127.0.0.1:8089). When it
 * is set, each request of the clients that carry this redirect goes to that server, the given
 * host kept as the first path segment (https://api.m.live.example/a/b?c=1 becomes
 * http://127.0.0.1:8089/api.m.live.example/a/b?c=1). Unset, the given hosts are used.
 */
public class HostRedirect implements Interceptor, HurlStack.UrlRewriter {

    public static final String SETTING = "app.server";

    /**
     * The address a request for url goes to (url itself while the setting is unset).
     */
    public static String rewrite(String url) {
        String server = System.getProperty(SETTING, "");
        HttpUrl given = url == null ? null : HttpUrl.parse(url);
        HttpUrl target = server.isEmpty() ? null : HttpUrl.parse(server);
        if (given == null || target == null
                || (given.host().equals(target.host()) && given.port() == target.port())) {
            return url;
        }
        String query = given.encodedQuery();
        return target.scheme() + "://" + target.host() + ":" + target.port() + "/" + given.host()
                + given.encodedPath() + (query == null ? "" : "?" + query);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String target = rewrite(url);
        if (target.equals(url)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(target).build());
    }

    @Override
    public String rewriteUrl(String originalUrl) {
        return rewrite(originalUrl);
    }
}
