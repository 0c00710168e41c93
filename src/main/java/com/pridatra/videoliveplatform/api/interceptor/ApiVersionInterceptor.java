/*
 * Appends an api_version query parameter with value 1.4 to the URL of each outgoing OkHttp
 * request, then passes it down the chain. addQueryParameter adds rather than replaces, so an
 * existing api_version would stay alongside the new one.
 */
package com.pridatra.videoliveplatform.api.interceptor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class ApiVersionInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl newUrl = request.url().newBuilder()
                .addQueryParameter("api_version", "1.4")
                .build();
        request = request.newBuilder().url(newUrl).build();
        return chain.proceed(request);
    }
}
