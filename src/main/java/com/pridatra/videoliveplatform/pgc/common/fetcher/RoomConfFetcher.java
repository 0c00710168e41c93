/*
 * Fetches a room's RoomConfig. The constructor derives an HTTP client that has common-parameter
 * and auth-token interceptors and passes it to the base fetcher, which supplies the retrofit
 * instance. The constructor then creates a RoomConfApi from that instance, and request hands the
 * room id to it.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.RoomConfApi;
import com.pridatra.videoliveplatform.pgc.common.model.RoomConfig;

import tv.panda.core.data.fetcher.FetcherResponse;

import tv.panda.videoliveplatform.AppServices;

/**
 * 房间配置请求
 */
public class RoomConfFetcher extends BaseRetrofitFetcher<String, RoomConfig> {
    private final RoomConfApi roomConfApi;

    public RoomConfFetcher(AppServices app) {
        // newBuilder copies the shared client, so the two interceptors are added to this fetcher's
        // client only and other users of the shared client are unaffected.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        roomConfApi = retrofit.create(RoomConfApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://static.api.m.liveapp.example";
    }

    @Override
    protected rx.Observable<FetcherResponse<RoomConfig>> request(String param) {
        return roomConfApi.getRoomConf(param);
    }

}
