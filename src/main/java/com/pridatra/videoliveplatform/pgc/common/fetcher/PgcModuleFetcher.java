/*
 * Fetches PriceStatus for a room through TopMessageApi.getTopMessage, taking the room id from a
 * RoomIdHolder. It uses the same interceptor-extended client as the other fetchers here and opts
 * out of the base class's cacheable path.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.TopMessageApi;
import com.pridatra.videoliveplatform.pgc.common.data.http.request.RoomIdHolder;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PgcModuleFetcher extends BaseRetrofitFetcher<RoomIdHolder, PriceStatus> {
    private final TopMessageApi api = retrofit.create(TopMessageApi.class);

    public PgcModuleFetcher(AppServices appServices) {
        // The copied client gets CommonParamsInterceptor first and AuthTokenInterceptor second,
        // and OkHttp applies them in that order to each request.
        super(appServices.getNetService().getHttpClient(appServices.getApplication())
                .newBuilder().addInterceptor(new CommonParamsInterceptor(appServices.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(appServices.getAccountService())).build(), appServices.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<PriceStatus>> request(RoomIdHolder req) {
        // req must not be null, or reading req.roomId throws NullPointerException before any call
        // is made.
        return api.getTopMessage(req.roomId);
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }
}
