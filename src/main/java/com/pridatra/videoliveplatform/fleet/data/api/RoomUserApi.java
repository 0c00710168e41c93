/*
 * Declares one Retrofit GET that sends group and room ids as query values and emits a
 * CheckRoomInfoEntity inside a FetcherResponse through an Observable.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface RoomUserApi {
    @GET("/tavern/eris/act/getRoomUserAct")
    Observable<FetcherResponse<CheckRoomInfoEntity>> getRoomUser(@Query("groupid") String groupid, @Query("roomid") String roomid);
}
