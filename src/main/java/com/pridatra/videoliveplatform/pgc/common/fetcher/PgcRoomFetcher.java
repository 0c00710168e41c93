/*
 * Fetches a room's RoomTabConfig by room id through RoomDataApi.getRoomData, over the app's HTTP
 * client extended with common-parameter and auth-token interceptors. Failures are not mapped to an
 * empty response, so they reach the subscriber as onError.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.RoomDataApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PgcRoomFetcher extends BaseRetrofitFetcher<String, RoomTabConfig> {
    /**
     * Built after super(...) returns, from the retrofit the base class made with the client passed
     * in.
     */
    private final RoomDataApi api = retrofit.create(RoomDataApi.class);

    public PgcRoomFetcher(AppServices appServices) {
        super(appServices.getNetService().getHttpClient(appServices.getApplication())
                .newBuilder().addInterceptor(new CommonParamsInterceptor(appServices.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(appServices.getAccountService())).build(), appServices.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://api.pgc.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<RoomTabConfig>> request(String roomId) {
        // roomId is passed to the API with no empty or null check.
        return api.getRoomData(roomId);
    }
}
