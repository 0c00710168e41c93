package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.StatusData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 投票相关请求
 */
public interface VoteApi {

    /**
     * 获取投票状态
     *
     * @return 投票状态
     */
    @GET("/api/vote/status")
    rx.Observable<FetcherResponse<StatusData>> getVoteStatus(@Query("app") String app,@Query("roomid") String roomid);

    /**
     * 获取投票条目
     *
     * @return 投票条目
     */
    @GET("/api/vote/item")
    rx.Observable<FetcherResponse<StatusData>> getVoteItem(@Query("roomid") String roomid);
}
