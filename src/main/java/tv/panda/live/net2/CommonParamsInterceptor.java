package tv.panda.live.net2;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.live.util.DeviceInfoUtil;

public class CommonParamsInterceptor implements Interceptor {

    private Map<String, String> params;
    private String userAgent;

    /**
     * The version string from DeviceInfoUtil is sent as the User-Agent header.
     */
    public CommonParamsInterceptor(Context context, Map<String, String> params) {
        userAgent = DeviceInfoUtil.getVersion(context);
        this.params = params;
    }

    /**
     * params is read on every request, so a new map applies from the next request on.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();

        // 添加新的参数
        HttpUrl.Builder modifiedUrlBuilder = oldRequest.url().newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host());
        // With a null or empty map, no query pairs are added.
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                modifiedUrlBuilder.addQueryParameter(key, params.get(key));
            }
        }

        // 新的请求
        Request modifiedRequest = oldRequest.newBuilder()
                .header("User-Agent", userAgent)
                .header("Connection", "keep-alive")
                .method(oldRequest.method(), oldRequest.body())
                .url(modifiedUrlBuilder.build())
                .build();
        return chain.proceed(modifiedRequest);
    }
}
