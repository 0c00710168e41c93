/*
 * Calls api.getCurrentMsg and emits the raw JsonElement, with a freshly computed numeric query
 * value on each call and the cacheable flag turned off. It builds its own client with the same
 * short timeouts as PairFetcher (3000 ms connect, 2500 ms read and write) and RoomIdInterceptor,
 * then assigns the retrofit and api that request() needs.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import com.google.gson.JsonElement;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.ErrnoFilterInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.RoomIdInterceptor;
import com.pridatra.videoliveplatform.pgc.caicaicai.api.CaiApi;

public class TimestampFetcher extends BaseFetcher<Void,JsonElement> {
    public TimestampFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp.getAccountService());
        OkHttpClient okHttpClient = pandaApp.getNetService().getHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new ErrnoFilterInterceptor())
                .addInterceptor(new RoomIdInterceptor(roomid))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .connectTimeout(3*1000, TimeUnit.MILLISECONDS)
                .readTimeout(2500, TimeUnit.MILLISECONDS)
                .writeTimeout(2500, TimeUnit.MILLISECONDS)
                .build();
        // Without these assignments api stays null, since the PlayerService constructor builds
        // nothing.
        retrofit = createRetrofit(okHttpClient,getBaseUrl());
        api = retrofit.create(CaiApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<JsonElement>> request(Void data) {
        // nextInt(1000) gives 0 to 999, added to the epoch milliseconds as a long; for example, a
        // time of 5000 with 42 drawn yields "5042". Two calls close together can still produce the
        // same value.
        Random random = new Random();
        // current time plus a random offset, so each request differs
        String xr = String.valueOf(random.nextInt(1000) + System.currentTimeMillis());
        return api.getCurrentMsg(xr);
    }

    /**
     * Overrides the inherited isCacheable hook to answer false for every request, whereas the
     * other fetchers here keep the inherited answer.
     */
    @Override
    protected boolean isCacheable() {
        return false;
    }
}
