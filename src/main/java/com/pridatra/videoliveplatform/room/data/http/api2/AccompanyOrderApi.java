/*
 * Declares two Retrofit calls around a room's order: a GET reads the order for a room id, and a
 * form POST makes an order from an order id, room id and int rid.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.GrabOrderInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public interface AccompanyOrderApi {


    @GET("/order/get_room_order")
    Observable<FetcherResponse<AccompanyInfo>> getRoomOrder(@Query("room_id") String roomId);

    /**
     * The body is form-encoded; rid is a primitive int and is always sent, while a null orderId or
     * roomId is left out.
     */
    @FormUrlEncoded
    @POST("/order/order_make")
    Observable<FetcherResponse<GrabOrderInfo>> makeOrder(@Field("order_id") String orderId, @Field("room_id") String roomId, @Field("rid") int rid);

}
