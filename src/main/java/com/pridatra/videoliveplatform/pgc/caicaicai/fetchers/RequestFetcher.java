/*
 * Submits an answer: request() passes liveId, roundId, questionId and answer from an AnswerParams
 * to api.doAnswer and emits a CaiAnswerResult. Like PairFetcher it builds its own client through
 * the PlayerService constructor and then assigns retrofit and api, which BaseFetcher leaves null
 * on that path.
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
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;

public class RequestFetcher extends BaseFetcher<AnswerParams, CaiAnswerResult> {
    public RequestFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp.getAccountService());
        // Uses RoomIdInterceptor instead of RoomIdKeyInterceptor, and longer limits than
        // PairFetcher: 10*1000 = 10000 ms to connect and 3000 ms each to read and write.
        OkHttpClient okHttpClient = pandaApp.getNetService().getHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new ErrnoFilterInterceptor())
                .addInterceptor(new RoomIdInterceptor(roomid))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .connectTimeout(10*1000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS)
                .build();
        // Both assignments must happen before any request() call; getBaseUrl() here resolves to
        // BaseFetcher's value unless a subclass overrides it.
        retrofit = createRetrofit(okHttpClient,getBaseUrl());
        api = retrofit.create(CaiApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiAnswerResult>> request(AnswerParams data) {
        // A null AnswerParams throws NullPointerException here, before any network call is made.
        return api.doAnswer(data.liveId,data.roundId,data.questionId,data.answer);
    }
}
