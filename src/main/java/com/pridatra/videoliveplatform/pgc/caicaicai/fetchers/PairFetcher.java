/*
 * Takes an AnswerParams and calls api.winPrize with its liveId and roundId, emitting a
 * CaiPrizeInfo. It skips BaseFetcher's building constructor so it can set its own timeouts, then
 * assigns retrofit and api itself, which request() depends on.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.ErrnoFilterInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.RoomIdInterceptor;
import com.pridatra.videoliveplatform.pgc.caicaicai.api.CaiApi;
import com.pridatra.videoliveplatform.pgc.caicaicai.request.AnswerParams;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;

public class PairFetcher extends BaseFetcher<AnswerParams, CaiPrizeInfo>{

    public PairFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp.getAccountService());
        // Same chain as BaseFetcher except RoomIdInterceptor replaces RoomIdKeyInterceptor and
        // timeouts are set: 3*1000 = 3000 ms to connect and 2500 ms each to read and write,
        // instead of the timeouts inherited from the shared client.
        OkHttpClient okHttpClient = pandaApp.getNetService().getHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new ErrnoFilterInterceptor())
                .addInterceptor(new RoomIdInterceptor(roomid))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .connectTimeout(3*1000, TimeUnit.MILLISECONDS)
                .readTimeout(2500, TimeUnit.MILLISECONDS)
                .writeTimeout(2500, TimeUnit.MILLISECONDS)
                .build();
        // These two assignments must stay in the constructor; without them api is null and
        // request() throws NullPointerException.
        retrofit = createRetrofit(okHttpClient,getBaseUrl());
        api = retrofit.create(CaiApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiPrizeInfo>> request(AnswerParams data) {
        return api.winPrize(data.liveId,data.roundId);
    }

}
