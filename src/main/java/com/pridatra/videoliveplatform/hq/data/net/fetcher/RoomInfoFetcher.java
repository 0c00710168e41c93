/*
 * Submits a quiz answer and returns the AnswerResult, taking the question id, option and live id
 * from an AnswerRequest. It builds its own client with BaseFetcher's interceptor chain but a 10000
 * ms connect timeout and 3000 ms read and write timeouts.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.ErrnoFilterInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.RoomIdInterceptor;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.net.api.QuizApi;
import com.pridatra.videoliveplatform.hq.data.net.request.AnswerRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomInfoFetcher extends BaseFetcher<AnswerRequest, AnswerResult> {


    public RoomInfoFetcher(AppServices pandaApp, String roomid) {
        // The account-only super constructor leaves retrofit and api unset, so both are built here
        // before any submit.
        super(pandaApp.getAccountService());

        // 单独设置超时时间的客户端
        OkHttpClient client = pandaApp.getNetService().getHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new ErrnoFilterInterceptor())
                .addInterceptor(new RoomIdInterceptor(roomid))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(3 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(3 * 1000, TimeUnit.MILLISECONDS).build();

        retrofit = createRetrofit(client, getBaseUrl());

        api = retrofit.create(QuizApi.class);

    }

    /**
     * _xr is the current millis plus a random 0..999; for example, 7 at 2,000,000 ms gives
     * "2000007", so repeated submits carry different values.
     */
    @Override
    protected rx.Observable<FetcherResponse<AnswerResult>> request(AnswerRequest info) {

        // 随机数加当前时间作为请求参数
        String _xr = String.valueOf(new Random().nextInt(1000) + System.currentTimeMillis());
        // info must be non-null, because its fields are read directly; a null request throws
        // NullPointerException before any network call is made.
        return api.submitAnswer(info.questionId, info.option, info.liveId, _xr);
    }


}
