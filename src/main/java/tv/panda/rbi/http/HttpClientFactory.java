/*
 * Lazily builds an OkHttpClient carrying a HostRedirect interceptor and caches it in a static
 * field. Creation is done inside a lock on the class, and later calls return the cached client.
 */
package tv.panda.rbi.http;

import android.content.Context;

import okhttp3.OkHttpClient;
import tv.panda.network.HostRedirect;

public class HttpClientFactory {
    private static OkHttpClient client;

    public static OkHttpClient getClient(Context context) {

        if (client == null) {
            synchronized (HttpClientFactory.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    client = builder.addInterceptor(new HostRedirect()).build();
                }
            }
        }
        return client;
    }
}
