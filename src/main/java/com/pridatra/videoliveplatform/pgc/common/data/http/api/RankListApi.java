package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.RankUser;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 礼物排行
 */
public interface RankListApi {

    /**
     * The all path is shared with RankApi, but this call hits /api/rank, not /api/rank/stage.
     */
    @GET("/api/rank")
    rx.Observable<FetcherResponse<List<RankUser>>> getRank(@Query("roomid") String roomId);

    @GET("/api/rank/all")
    rx.Observable<FetcherResponse<List<RankUser>>> getAllRank(@Query("roomid") String roomId);

}
