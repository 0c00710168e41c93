/*
 * Builds the Retrofit instance that each fetcher subclass turns into its API service. The client
 * is either supplied by the caller or derived from the app's shared client with interceptors
 * added.
 */
package com.pridatra.videoliveplatform.api.fetcher;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.ErrnoFilterInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import tv.panda.core.data.fetcher.AccountFetcher;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public abstract class BaseRetrofitFetcher<T, U> extends AccountFetcher<T, U> {
    protected Retrofit retrofit;

    public BaseRetrofitFetcher(OkHttpClient okHttpClient, PlayerService accountService) {
        super(accountService);
        // baseUrl() runs the subclass override while the subclass's own fields are still unset, so
        // overrides must return a value without reading instance fields.
        this.retrofit = createRetrofit(okHttpClient, baseUrl());
    }

    public BaseRetrofitFetcher(AppServices pandaApp) {
        this(pandaApp, true);
    }

    public BaseRetrofitFetcher(AppServices pandaApp, boolean needErrnoCheck) {
        super(pandaApp.getAccountService());
        // newBuilder() derives a separate client from the shared one. OkHttp runs application
        // interceptors in the order added: common params first, then the auth token, then the
        // errno filter if requested.
        OkHttpClient.Builder builder = pandaApp.getNetService().getOkHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()));
        if (needErrnoCheck) {
            builder.addInterceptor(new ErrnoFilterInterceptor());
        }
        OkHttpClient okHttpClient = builder.build();
        this.retrofit = createRetrofit(okHttpClient, baseUrl());
    }

    protected String baseUrl() {
        return "https://api.m.streamsite.example";
    }
}
