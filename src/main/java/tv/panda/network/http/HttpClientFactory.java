package tv.panda.network.http;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import tv.panda.network.HostRedirect;

/**
 * The process-wide OkHttp client, built on first use. The headers of every answer it gets are
 * shown to the hybrid container's interceptor once one is set. Its requests go through
 * {@link HostRedirect}.
 */
public class HttpClientFactory {

    public static final HttpClientFactory instance = new HttpClientFactory();

    private static OkHttpClient client;
    private volatile HttpInterceptor hybridInterceptor;

    public void setHybridHttpClient(HttpInterceptor interceptor) {
        hybridInterceptor = interceptor;
    }

    public static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new HostRedirect()).addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    HttpInterceptor hybrid = instance.hybridInterceptor;
                    if (hybrid != null) {
                        hybrid.intercept(response.headers());
                    }
                    return response;
                }
            }).build();
        }
        return client;
    }

    public static OkHttpClient getInstance(Context context) {
        return getClient(context);
    }

    public static OkHttpClient create(Context context) {
        return getClient(context);
    }
}
