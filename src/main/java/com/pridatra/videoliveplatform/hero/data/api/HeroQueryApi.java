/*
 * Retrofit GET that asks for a pay order's state by order_id, sending channel, platform, rid and
 * sign as query parameters and emitting the PayStateInfo reply in FetcherResponse.
 */
package com.pridatra.videoliveplatform.hero.data.api;

import com.pridatra.videoliveplatform.hero.data.model.PayStateInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 英雄支付状态查询接口
 */
public interface HeroQueryApi {

    @GET("/hero/query")
    Observable<FetcherResponse<PayStateInfo>> fetchQuery(
            @Query("channel") String channel,
            @Query("__plat") String platform,
            @Query("order_id") String orderId,
            @Query("rid") int rid, @Query("sign") String sign);
}
