package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;

/**
 * 礼物相关接口
 */

public interface GiftApi {
    /**
     * Declares three Retrofit calls for parcel props. Each sends xy_time and xy_token as URL query
     * parameters, and each declares an Integer result.
     */
    String BASE_URL = "https://gift.live.example";


    @FormUrlEncoded
    @POST("parcel/getpropnum")
    XYObservable<Integer> requestPropNum(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Field("goods_type") String goodsType
    );

    /**
     * All four form fields are strings, so the caller must format effective_date and status before
     * the call.
     */
    @FormUrlEncoded
    @POST("parcel/propstatus")
    XYObservable<Integer> requestPropStatus(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Field("goods_id") String goodsId,
            @Field("goods_type") String goodsType,
            @Field("effective_date") String effectiveDate,
            @Field("status") String status
    );

    /**
     * This call is a GET, unlike the other two, so effective_date travels as a query parameter
     * rather than a form field.
     */
    @GET("parcel/getproptime")
    XYObservable<Integer> requestPropTime(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Query("effective_date") String effectiveDate
    );

}
