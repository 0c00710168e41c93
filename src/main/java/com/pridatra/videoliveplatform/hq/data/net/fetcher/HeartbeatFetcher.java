/*
 * Polls QuizApi.fetchCurrentMessage and returns raw JSON. It builds its own client with
 * BaseFetcher's interceptor chain plus a 3000 ms connect timeout and 2500 ms read and write
 * timeouts. It also reports isCacheable as false.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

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
import com.pridatra.videoliveplatform.hq.data.net.api.QuizApi;

public class HeartbeatFetcher extends BaseFetcher<Void, JsonElement> {


    public HeartbeatFetcher(AppServices pandaApp, String roomid) {
        // The account-only super constructor builds no client, so retrofit and api are created
        // below and must exist before request is called.
        super(pandaApp.getAccountService());

        // 单独设置超时时间的客户端
        OkHttpClient client = pandaApp.getNetService().getHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new ErrnoFilterInterceptor())
                .addInterceptor(new RoomIdInterceptor(roomid))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .connectTimeout(3 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(2500, TimeUnit.MILLISECONDS)
                .writeTimeout(2500, TimeUnit.MILLISECONDS).build();

        retrofit = createRetrofit(client, getBaseUrl());
        api = retrofit.create(QuizApi.class);
    }

    /**
     * _xr ranges from the current millis up to 999 above it; for example, nextInt giving 42 at
     * 1,000,000 ms yields "1000042", so the parameter differs from call to call.
     */
    @Override
    protected rx.Observable<FetcherResponse<JsonElement>> request(Void info) {
        // 随机数加当前时间作为请求参数
        String _xr = String.valueOf(new Random().nextInt(1000) + System.currentTimeMillis());
        return api.fetchCurrentMessage(_xr);
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }
}
