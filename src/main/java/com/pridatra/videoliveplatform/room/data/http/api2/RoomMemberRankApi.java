/*
 * Retrofit interface that fetches a room's member rank list by room id.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.HeroRankInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 房间个人排序榜
 */
public interface RoomMemberRankApi {


    /**
     * The result is parsed into HeroRankInfo inside FetcherResponse.
     */
    @GET("/member/getRoomMemberRank")
    rx.Observable<FetcherResponse<HeroRankInfo>> getRoomMemberRank(@Query("roomid") String roomid);
}
