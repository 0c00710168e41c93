package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 背包消费
 */

public interface PackageTakeApi {


    /*
        参数    说明
    goods_id    int    道具id
    expire        int    过期时间（秒）
    num            int    数量
    hostid        int    主播id
    roomid    int    房间id
    */
    @FormUrlEncoded
    @POST("api/bag/take")
    rx.Observable<FetcherResponse<PackageGoodsSendResponse>> takeBagGoods(@Field("goods_id") String goodsId, @Field("expire") String time,
                                                                   @Field("num") String num, @Field("hostid") String hostId, @Field("roomid") String roomId);
}
