/*
 * Retrofit service for gifts, parcel items and balance. The send, parcel and balance calls put the
 * xy_time/xy_token pair in the query string and their details in a form body. requestGiftStatus
 * needs only hostid. Paths that begin with "/" resolve from the host root rather than from
 * BASE_URL's path. BASE_URL here has only the root path, so both forms reach the same place.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.BalanceInfo;
import tv.panda.hudong.library.bean.GiftFreeCount;
import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.ParcelSend;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface GiftApi {
    String BASE_URL = "https://gift.live.videohost.example/";

    /**
     * count and video_time are ints sent as form values, and sign comes from the caller.
     */
    @FormUrlEncoded
    @POST("/gifts/send")
    XYObservable<GiftSend> requestGiftSend(@Query("xy_time") String xyTime,
                                           @Query("xy_token") String xyToken,
                                           @Field("hostid") String hostid,
                                           @Field("giftid") String giftid,
                                           @Field("count") int count,
                                           @Field("sign") String sign,
                                           @Field("video_id") String videoId,
                                           @Field("video_time") int videoTime);

    /**
     * Returns a list of XYMsg wrappers that carry GiftMsg payloads for the host.
     */
    @GET("host/status")
    XYObservable<List<XYMsg<XYMsg.GiftMsg>>> requestGiftStatus(@Query("hostid") String hostid);

    /**
     * Needs only the token pair and returns a list of GiftFreeCount entries.
     */
    @GET("/gift/free_count")
    XYObservable<List<GiftFreeCount>> requestFreeCount(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken);

    /**
     * Because this is a GET, every value is a query parameter, with video_id and video_time passed
     * as strings. In requestGiftSend, video_time is an int form field instead.
     */
    @GET("gifts")
    XYObservable<List<GiftInfo>> requestGifts(@Query("hostid") String hostId,
                                              @Query("xy_time") String xyTime,
                                              @Query("xy_token") String xyToken,
                                              @Query("xtype") String xtype,
                                              @Query("video_id") String video_id,
                                              @Query("video_time") String video_time);

    /**
     * The largest form in this service. id, goods_id, effective_date and goods_type identify the
     * bag item, and vest_name, video_id, video_time and xtype are sent with them. The Java
     * parameter expireDate is sent as effective_date.
     */
    @FormUrlEncoded
    @POST("/parcel/send")
    XYObservable<ParcelSend> requestParcelSend(@Query("xy_time") String xyTime,
                                               @Query("xy_token") String xyToken,
                                               @Field("hostid") String hostId,
                                               @Field("count") int count,
                                               @Field("id") String bagId,
                                               @Field("goods_id") String goodsId,
                                               @Field("effective_date") String expireDate,
                                               @Field("goods_type") String goodsType,
                                               @Field("vest_name") String vest_name,
                                               @Field("video_id") String videoId,
                                               @Field("video_time") int videoTime,
                                               @Field("xtype") String xtype);

    /**
     * A lookup that uses only query parameters, id and effective_date, and is typed as Integer.
     */
    @GET("/parcel/getproptime")
    XYObservable<Integer> requestPropTime(@Query("xy_time") String xyTime,
                                          @Query("xy_token") String xyToken,
                                          @Query("id") String id,
                                          @Query("effective_date") String effective_date);


    /**
     * Posts a status string for one parcel item, identified by id, goods_id, goods_type and
     * effective_date, together with hostid.
     */
    @FormUrlEncoded
    @POST("/parcel/propstatus")
    XYObservable<String> requestPropStatus(@Query("xy_time") String xyTime,
                                           @Query("xy_token") String xyToken,
                                           @Field("id") String id,
                                           @Field("hostid") String hostId,
                                           @Field("goods_id") String goodsId,
                                           @Field("goods_type") String goodsType,
                                           @Field("effective_date") String effective_date,
                                           @Field("status") String status);

    @FormUrlEncoded
    @POST("/balance")
    XYObservable<BalanceInfo> requestBalance(@Query("xy_time") String xyTime,
                                             @Query("xy_token") String xyToken,
                                             @Field("") String empty);

    /**
     * Filters only by goods_type, with the token pair in the query string, and returns an Integer.
     */
    @FormUrlEncoded
    @POST("/parcel/getpropnum")
    XYObservable<Integer> requestPropNum(@Query("xy_time") String xyTime,
                                         @Query("xy_token") String xyToken,
                                         @Field("goods_type") String goods_type);

}
