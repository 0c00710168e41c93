/*
 * Base for the fetchers in this package: each subclass fixes its input type T and result type U
 * and builds its Observable in request() through the shared CaiApi proxy. The AppServices
 * constructor derives an OkHttp client from the app's shared one, adds four interceptors, and
 * wraps it with the inherited createRetrofit at getBaseUrl() to create api. Subclasses that need
 * other timeouts or interceptors use the PlayerService constructor and repeat those steps
 * themselves.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import com.pridatra.videoliveplatform.pgc.caicaicai.api.CaiApi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.ErrnoFilterInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.RoomIdKeyInterceptor;

import tv.panda.core.data.fetcher.AccountFetcher;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 *
 * @param <T>输入参数的class 在网络请求的时候需要传递
 * @param <U>输出参数的class 对结果有用
 */
public abstract class BaseFetcher<T,U> extends AccountFetcher<T,U> {
    /**
     * Both fields stay null after the PlayerService-only constructor. A subclass using that
     * constructor must assign retrofit and api before request() runs.
     */
    protected Retrofit retrofit;
    protected CaiApi api;

    public BaseFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp.getAccountService());
        // newBuilder() starts from the shared client's settings, so the interceptors added here
        // apply only to this fetcher's client; OkHttp runs them on each request in the order
        // added.
        OkHttpClient okHttpClient = pandaApp.getNetService().getHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new ErrnoFilterInterceptor())
                .addInterceptor(new RoomIdKeyInterceptor(roomid))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .build();
        // getBaseUrl() is overridable but runs inside this constructor, before a subclass's own
        // fields are initialised, so an override must not read them.
        retrofit = createRetrofit(okHttpClient,getBaseUrl());
        api = retrofit.create(CaiApi.class);
    }

    public BaseFetcher(PlayerService accountService){
        super(accountService);
    }

    protected String getBaseUrl(){
        return "https://quiz.example";
    }

}
