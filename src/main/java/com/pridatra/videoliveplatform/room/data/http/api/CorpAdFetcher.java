/*
 * Fetches corporate-ad data for a room through CorpAdApi, with fetchCorpAd as the entry point. It
 * passes its arguments straight through, with no caching hook and no error handling, so failures
 * reach the subscriber as onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.room.data.http.api2.CorpAdApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CorpAdFetcher extends BaseRetrofitFetcher<Void, CorpAdData> {

    private CorpAdApi api;

    public CorpAdFetcher(AppServices app) {
        // The client gets common params and then the auth token; the api proxy is created only
        // after super(...) returns.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(CorpAdApi.class);
    }

    @Override
    protected Observable<FetcherResponse<CorpAdData>> request(Void aVoid) {
        return null;
    }

    /**
     * roomid and style_type go to getCorpAdStats unchanged and in that order.
     */
    public Observable<FetcherResponse<CorpAdData>> fetchCorpAd(String roomid, String style_type) {
        return api.getCorpAdStats(roomid, style_type);
    }
}
