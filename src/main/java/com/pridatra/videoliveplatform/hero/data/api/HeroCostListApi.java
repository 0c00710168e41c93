/*
 * Retrofit declaration of the GET cost list request. Each argument goes into the query string
 * under the name in its annotation, and the reply is emitted as an Rx Observable of
 * FetcherResponse.
 */
package com.pridatra.videoliveplatform.hero.data.api;

import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 英雄包周数/包日数 Api
 */

public interface HeroCostListApi {
    @GET("/hero/costlist")
    Observable<FetcherResponse<HeroCostListData>> fetchCostList(
            @Query("rid") int rid,
            @Query("profession") String profession,
             @Query("proflevel") int proflevel,
            @Query("sign") String sign);
}
