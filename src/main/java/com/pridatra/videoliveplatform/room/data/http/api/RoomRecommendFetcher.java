/*
 * Fetches a room's SubLiveItemInfo.Data from RoomJumpApi.getOffRoomList on the room host. It is
 * keyed by a RoomRecRequest that carries the room id and room category, and its client has the
 * common-parameter and auth-token interceptors.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.RoomJumpApi;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRecRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomRecommendFetcher extends BaseRetrofitFetcher<RoomRecRequest, SubLiveItemInfo.Data> {

    /**
     * Package-private and not final; it is set once in the constructor.
     */
    RoomJumpApi api;

    public RoomRecommendFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = this.retrofit.create(RoomJumpApi.class);

    }


    @Override
    public Observable<FetcherResponse<SubLiveItemInfo.Data>> request(RoomRecRequest roomRecRequest) {
        // Both request fields are passed straight through, and the api Observable is returned with
        // no error mapping.
        return api.getOffRoomList(roomRecRequest.roomId, roomRecRequest.roomCate);

    }

    @Override
    protected String baseUrl() {
        // The same host as RoomReformFetcher.
        return "https://room.api.example" ;
    }

}
