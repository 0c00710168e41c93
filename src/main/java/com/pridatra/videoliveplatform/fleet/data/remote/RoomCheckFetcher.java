/*
 * Queries RoomUserApi.getRoomUser with a group id and room id and hands back the response stream,
 * with any failure turned into an empty FetcherResponse.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.api.RoomUserApi;
import com.pridatra.videoliveplatform.room.data.http.request.RoomGroupRequest;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomCheckFetcher extends BaseRetrofitFetcher<Void, Void> {

    private final RoomUserApi api;

    public RoomCheckFetcher(AppServices pandaApp) {
        super(pandaApp);
        // The API proxy needs the retrofit instance available after super(pandaApp), so it is
        // created here rather than at the field declaration.
        api = retrofit.create(RoomUserApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.example";
    }

    public Observable<FetcherResponse<CheckRoomInfoEntity>> checkRoom(RoomGroupRequest request) {
        // groupId goes first and roomId second, matching getRoomUser's order; no onResponse step
        // runs, and errors reach subscribers as empty responses.
        Observable<FetcherResponse<CheckRoomInfoEntity>> roomInfoEntity = api.getRoomUser(request.groupId,request.roomId)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<CheckRoomInfoEntity>>() {
                    @Override
                    public FetcherResponse<CheckRoomInfoEntity> call(Throwable throwable) {
                        FetcherResponse<CheckRoomInfoEntity> response = new FetcherResponse<>();
                        return response;
                    }
                });
        return roomInfoEntity;
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void params) {
        return null;
    }
}
