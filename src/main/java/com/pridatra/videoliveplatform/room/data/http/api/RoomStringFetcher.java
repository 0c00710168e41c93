/*
 * Sends bamboos through BambooSendApi.sendBamboos using a BambooSendRequest's count, target id and
 * room id, and yields the server's string payload. Its client carries the common-parameter and
 * auth-token interceptors.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.room.data.http.api2.BambooSendApi;
import com.pridatra.videoliveplatform.room.data.http.request.BambooSendRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomStringFetcher extends BaseRetrofitFetcher<BambooSendRequest, String> {
    private final BambooSendApi api;

    public RoomStringFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        // retrofit is a base-class field and can be used only after the super constructor has run.
        api = retrofit.create(BambooSendApi.class);
    }

    @Override
    protected Observable<FetcherResponse<String>> request(BambooSendRequest bambooSendRequest) {
        // The request's fields are read when request runs, so changing them afterwards does not
        // affect this call. No error mapping is added here.
        return api.sendBamboos(bambooSendRequest.bambooNum, bambooSendRequest.toId, bambooSendRequest.roomId);
    }
}
