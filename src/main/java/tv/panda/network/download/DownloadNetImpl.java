/*
 * Singleton that sends blocking OkHttp requests for downloads. download folds its multi-valued
 * query map into the URL and hands off to execute. execute adds the headers and runs the request
 * on the client HttpClientFactory gives for the Context. Both public methods pass a null body, so
 * their requests are GETs. Any exception is logged and becomes a null return, so callers must
 * check for null and close any Response they get back.
 */
package tv.panda.network.download;

import android.content.Context;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.panda.live.dlog.PandaLogger;
import tv.panda.live.net.download.DownloadNet;
import tv.panda.live.net.util.UrlBuilder;
import tv.panda.network.http.HttpClientFactory;

public class DownloadNetImpl implements DownloadNet {
    private static DownloadNetImpl instance = null;
    private final String tag = "DownloadTaskNetImpl";

    /**
     * Creates the single instance lazily under the class lock; the second null check stops two
     * racing callers from each building one.
     */
    public static DownloadNetImpl getInstance() {
        if (instance == null) {
            synchronized (DownloadNetImpl.class) {
                if (instance == null) {
                    instance = new DownloadNetImpl();
                }
            }
        }
        return instance;
    }

    private DownloadNetImpl() {
    }

    private Request.Builder buildRequest(String url, RequestBody body) {
        Request.Builder builder;
        // Without a body the builder keeps OkHttp's default GET method; with one it becomes a
        // POST.
        if (body != null) {
            builder = new Request.Builder().url(url).post(body);
        } else {
            builder = new Request.Builder().url(url);
        }
        return builder;
    }

    private Request.Builder addHeader(Request.Builder builder, Map<String, String> headerParams) {
        if (headerParams == null || headerParams.isEmpty()) {
            return builder;
        }
        // addHeader appends rather than replaces, so a header name already on the builder keeps
        // its earlier value as well.
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    private Call buildCall(Context context, String url, Map<String, String> queryParams, Map<String, String> headerParams, RequestBody body) {
        // The query string is merged into the URL first, because Request.Builder is given the
        // final URL.
        url = UrlBuilder.appendQuery(url, queryParams);
        Request.Builder addHeader = addHeader(buildRequest(url, body), headerParams);
        return HttpClientFactory.getClient(context).newCall(addHeader.build());
    }

    public Response execute(Context context, String url, Map<String, String> queryParams, Map<String, String> headerParams) {
        Response response = null;
        Call call = buildCall(context, url, queryParams, headerParams, null);
        try {
            return call.execute();
        } catch (Exception e) {
            PandaLogger.logMessage("DownloadTaskNetImpl", new Object[]{e});
            return response;
        }
    }

    @Override
    public Response download(Context context, String url, Map<String, List<String>> queryParams, Map<String, String> headerParams) {
        // Multi-valued query parameters are added to the URL here, so execute gets no query map of
        // its own.
        return execute(context, UrlBuilder.appendMultiQuery(url, queryParams), null, headerParams);
    }

}
