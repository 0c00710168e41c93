package tv.panda.live.net.interceptor;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.live.util.DeviceInfoUtil;

/**
 * Marks each request with the app's version as its User-Agent, as the anchor's other client does.
 */
public class AppInterceptor implements Interceptor {

    private final String userAgent;

    public AppInterceptor(Context context) {
        this.userAgent = DeviceInfoUtil.getVersion(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (userAgent == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
    }
}
