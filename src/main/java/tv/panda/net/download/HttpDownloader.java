package tv.panda.net.download;

import android.content.Context;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fires GET requests with query parameters on a shared OkHttp client, answering to an OkHttp
 * Callback.
 */
public class HttpDownloader {

    private static final HttpDownloader INSTANCE = new HttpDownloader();
    private OkHttpClient client;

    public static HttpDownloader getInstance() {
        return INSTANCE;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** GETs the URL with the parameters added to its query; a URL that cannot be parsed fails at once. */
    public void sendGet(Context context, String url, Map<String, String> params, Callback callback) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            if (callback != null) {
                callback.onFailure(null, new java.io.IOException("bad url: " + url));
            }
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        client().newCall(new Request.Builder().url(builder.build()).get().build()).enqueue(callback);
    }
}
