package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.RankUser;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 礼物排行
 */
public interface RankApi {

    /**
     * Both endpoints take only the room id and return the same user list type.
     */
    @GET("/api/rank/stage")
    rx.Observable<FetcherResponse<List<RankUser>>> getStageRank(@Query("roomid") String roomId);

    @GET("/api/rank/all")
    rx.Observable<FetcherResponse<List<RankUser>>> getAllRank(@Query("roomid") String roomId);

}
