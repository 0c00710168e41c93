/*
 * Fetches RoomExpPowerInfo for a room id through RoomExpPowerApi on its own gate host. Its client
 * carries the common-parameter and auth-token interceptors.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.RoomExpPowerApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomExpPowerFetcher extends BaseRetrofitFetcher<String, RoomExpPowerInfo> {

    private RoomExpPowerApi api;

    public RoomExpPowerFetcher(AppServices pandaApp) {
        super(pandaApp.getNetService().getOkHttpClient(pandaApp.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .build(), pandaApp.getAccountService());
        // retrofit is a base-class field and can be used only after the super constructor has run.
        api = this.retrofit.create(RoomExpPowerApi.class);

    }


    @Override
    protected Observable<FetcherResponse<RoomExpPowerInfo>> request
            (String roomId) {
        // No onErrorReturn is attached here, unlike the badge and station bag calls, so the api
        // Observable is returned exactly as it is.
        return api.getRoomExpPower(roomId);
    }

    @Override
    protected String baseUrl() {
        return "https://sharingan.gate.example" ;
    }
}
