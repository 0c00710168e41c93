package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.model.PropGiftData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 礼物列表相关请求
 */
public interface GiftApi {


    /**
     * 获取Pk礼物信息
     */
    @GET("/api/gift/list?type=pk")
    rx.Observable<FetcherResponse<GiftListData>> getPkGiftList(@Query("roomid") String roomid);


    /**
     * 按类型获取礼物信息
     */
    @GET("/api/gift/list")
    rx.Observable<FetcherResponse<PropGiftData>> getGiftList(@Query("roomid") String roomid, @Query("type") String type);

    /**
     * 发送礼物
     */
    @FormUrlEncoded
    @POST("/api/gift/send")
    rx.Observable<FetcherResponse<Object>> sendGift(@Field("gid") String gid, @Field("hostid") String hostId, @Field("count") String count, @Field("price") String price, @Field("roomid") String roomid);


}
