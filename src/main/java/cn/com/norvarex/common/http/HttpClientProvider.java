package cn.com.norvarex.common.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import tv.panda.network.HostRedirect;

/**
 * The one OkHttp client of the SDK, shared by its requests and its image loading.
 */
public class HttpClientProvider {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new HostRedirect())
                    .build();
        }
        return client;
    }
}
