/*
 * Appends __plat, __version and __channel query parameters to every request URL, then continues
 * the chain. The values are read from AppMetaInfoService on each call.
 */
package com.pridatra.videoliveplatform.api.interceptor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import tv.panda.videoliveplatform.api.AppMetaInfoService;

// Adds platform, version and channel query parameters to every request.
public class CommonParamsInterceptor implements Interceptor {
    private final AppMetaInfoService metaInfoService;

    public CommonParamsInterceptor(AppMetaInfoService metaInfoService) {
        this.metaInfoService = metaInfoService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Values are fetched each time rather than cached. addQueryParameter appends, so a URL
        // that already carries __plat ends up with two of them.
        HttpUrl newUrl = request.url().newBuilder()
                .addQueryParameter("__plat", metaInfoService.getPlatform())
                .addQueryParameter("__version", metaInfoService.getVersion())
                .addQueryParameter("__channel", metaInfoService.getChannel())
                .build();
        request = request.newBuilder().url(newUrl).build();
        return chain.proceed(request);
    }
}
