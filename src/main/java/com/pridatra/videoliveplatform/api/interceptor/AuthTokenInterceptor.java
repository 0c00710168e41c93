/*
 * Signs outgoing OkHttp requests with the current token from PlayerService. While isLoggedIn is
 * true, the time and signature from getTokenInfo are appended as pt_time and pt_sign query
 * parameters. Otherwise the request passes through unchanged.
 */
package com.pridatra.videoliveplatform.api.interceptor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.RoomTokenInfo;

// Adds the token time and signature to requests while the user is logged in.
public class AuthTokenInterceptor implements Interceptor {
    private final PlayerService accountService;

    public AuthTokenInterceptor(PlayerService accountService) {
        this.accountService = accountService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The login check and token read happen on every request, so a login or logout takes
        // effect on the next call without rebuilding the interceptor.
        if (accountService.isLoggedIn()) {
            RoomTokenInfo tokenInfo = accountService.getTokenInfo();
            HttpUrl newUrl = request.url().newBuilder()
                    .addQueryParameter("pt_time", tokenInfo.strTime)
                    .addQueryParameter("pt_sign", tokenInfo.strToken)
                    .build();
            request = request.newBuilder().url(newUrl).build();
        }
        return chain.proceed(request);
    }

}
