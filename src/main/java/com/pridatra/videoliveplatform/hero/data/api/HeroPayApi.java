/*
 * Retrofit form-encoded POST that creates a pay order. Each argument becomes a form field named by
 * its annotation, and the reply arrives as a PayOrderInfo inside FetcherResponse.
 */
package com.pridatra.videoliveplatform.hero.data.api;

import com.pridatra.videoliveplatform.hero.data.model.PayOrderInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 英雄支付接口
 */
public interface HeroPayApi {

    /**
     * days, rid and autoPay are ints, so they always carry a value. Every other field is a String,
     * including proflevel and amount.
     */
    @POST("/hero/charge")
    @FormUrlEncoded
    Observable<FetcherResponse<PayOrderInfo>> fetchPay(
            @Field("channel") String channel,
            @Field("__plat") String platform,
            @Field("profession") String profession,
            @Field("proflevel") String proflevel,
            @Field("days") int days,
            @Field("amount") String amount,
            @Field("rid") int rid,
            @Field("sign") String sign,
            @Field("room_id") String roomId,
            @Field("host_id") String hostId,
            @Field("auto_pay") int autoPay,
            @Field("room_type") String roomType);
}
