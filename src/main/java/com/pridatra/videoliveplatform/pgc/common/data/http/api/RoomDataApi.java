/*
 * Retrofit interface with one GET call that loads a room's RoomTabConfig, sending the room id as
 * the roomid query parameter.
 */
package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface RoomDataApi {

    /**
     * 获取房间数据
     */
    @GET("/api/room/data")
    rx.Observable<FetcherResponse<RoomTabConfig>> getRoomData(@Query("roomid") String roomId);

}
