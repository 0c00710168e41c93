package tv.panda.network.http;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * The same as {@link tv.panda.rbi.http.HttpClientFactory}: the process-wide OkHttp client.
 */
public class HttpClientFactory extends tv.panda.rbi.http.HttpClientFactory {

    public static OkHttpClient getInstance(Context context) {
        return getClient(context);
    }
}
