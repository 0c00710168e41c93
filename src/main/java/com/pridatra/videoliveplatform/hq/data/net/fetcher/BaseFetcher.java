/*
 * Base for the quiz fetchers. It builds a Retrofit QuizApi whose OkHttp client adds common params,
 * errno filtering, the room id and the auth token to each call. Subclasses implement request()
 * with one QuizApi call. The two-argument constructor fills retrofit and api, while the
 * PlayerService one leaves both null for the subclass to set before any request.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.ErrnoFilterInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.RoomIdInterceptor;
import com.pridatra.videoliveplatform.hq.data.net.api.QuizApi;

import tv.panda.core.data.fetcher.AccountFetcher;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public abstract class BaseFetcher<T, U> extends AccountFetcher<T, U> {

    protected Retrofit retrofit;
    protected QuizApi api;

    public BaseFetcher(PlayerService accountService) {
        super(accountService);

    }

    public BaseFetcher(AppServices app, String roomid) {
        super(app.getAccountService());

        // Interceptors are registered in this order, so OkHttp applies them in this order on each
        // request, with the auth token interceptor added last.
        OkHttpClient okHttpClient = app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new ErrnoFilterInterceptor())
                .addInterceptor(new RoomIdInterceptor(roomid))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build();

        retrofit = createRetrofit(okHttpClient, getBaseUrl());

        api = retrofit.create(QuizApi.class);
    }

    // 接口基础地址
    protected String getBaseUrl() {
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized and must not depend on them.
        return "https://quiz-api.example";
    }
}
