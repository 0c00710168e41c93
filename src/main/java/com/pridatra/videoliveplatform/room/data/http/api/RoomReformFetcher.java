/*
 * Fetches RoomReformInfo2 for a room id through RoomChangedApi.getRoomChanged on the room host.
 * Its client carries the common-parameter and auth-token interceptors.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.RoomReformInfo2;
import com.pridatra.videoliveplatform.room.data.http.api2.RoomChangedApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomReformFetcher extends BaseRetrofitFetcher<String, RoomReformInfo2> {

    RoomChangedApi api;

    public RoomReformFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        // retrofit is a base-class field and can be used only after the super constructor has run.
        api = this.retrofit.create(RoomChangedApi.class);

    }


    @Override
    protected Observable<FetcherResponse<RoomReformInfo2>> request
            (String roomId) {
        // Returns the api Observable unchanged, with no error mapping or caching step added here.
        return api.getRoomChanged(roomId);

    }

    @Override
    protected String baseUrl() {
        return "https://room.api.example" ;
    }

}
