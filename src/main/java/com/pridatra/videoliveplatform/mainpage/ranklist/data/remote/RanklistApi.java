package com.pridatra.videoliveplatform.mainpage.ranklist.data.remote;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistData;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 排行榜API接口类
 */

public interface RanklistApi {


    /**
     * 总站排行
     * @param mode day = 日排行、week = 周排行、month = 月排行
     * @return Observable
     */
    @GET("/ajax_anchor_station_rank")
    Observable<FetcherResponse<RanklistData>> getStationRank(@Query("mode") String mode);

    /**
     * 礼物排行
     * @param mode 排行模式
     * @return Observable
     */
    @GET("/ajax_anchor_gift_rank")
    Observable<FetcherResponse<RanklistData>> getGiftRank(@Query("mode") String mode);

}
