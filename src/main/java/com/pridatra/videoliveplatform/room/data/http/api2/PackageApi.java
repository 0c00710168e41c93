/*
 * Retrofit interface that reads the bag's goods and the count for given goods ids.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 背包相关接口
 */
public interface PackageApi {

    //获取背包道具
    @GET("api/bag/get")
    rx.Observable<FetcherResponse<PackageGoodsInfo>> getBagGoods();


    /**
     * encoded = true makes Retrofit send goods_id without escaping it, so the caller must pass an
     * already encoded value.
     */
    @GET("/api/bag/gnum")
    rx.Observable<FetcherResponse<JsonElement>> getGoodsNum(@Query(value = "goods_id", encoded = true) String goods_id);
}
