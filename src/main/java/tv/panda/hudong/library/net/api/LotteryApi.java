/*
 * Declares the Retrofit endpoints for the anchor lottery. The GET calls read gifts, prizes,
 * inventory, paged history and running draws. The form POST calls create, draw, cancel and buy.
 * Each method returns an XYObservable for the caller to subscribe to. The POST calls carry the
 * xy_token and xy_time pair in the query string and their payload as form-encoded body fields.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.LotteryGift;
import tv.panda.hudong.library.model.LotteryInventory;
import tv.panda.hudong.library.model.LotteryPrize;
import tv.panda.hudong.library.model.LotteryRecord;
import tv.panda.hudong.library.model.LotteryRunningStatus;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * No path here starts with a slash, so Retrofit appends each one after the base address's path
 * instead of resolving it from the host root.
 */
public interface LotteryApi {
    /**
     * Base address for these endpoints; it ends in a slash, which Retrofit requires before it
     * joins relative paths onto it.
     */
    String BASE_URL = "https://lottery.live.example/";
    //获得主播可以支配的礼物
    @GET("anchor/need_gift")
    XYObservable<List<LotteryGift>> getGift(@Query("xtype") int xtype);

    //获得主播可以使用的主力
    @GET("anchor/prize_gift")
    XYObservable<List<LotteryPrize>> getPrize(@Query("xtype") int xtype);

    //获得主播历史抽奖结果
    @GET("anchor/history")
    XYObservable<List<LotteryRecord>> getHistory(@Query("page_num") int page_num, @Query("page_size") int page_size);

    //获得主播仓库中的礼物
    @GET("anchor/inventory")
    XYObservable<List<LotteryInventory>> getInventory(@Query("xtype") int xtype);

    //获得正在举行的抽奖
    @GET("anchor/running")
    XYObservable<List<LotteryRunningStatus>> getRunningStatus();

    //主播展示礼物
    @GET("anchor/show")
    XYObservable<List<LotteryAnchorShow>> requestAnchorShow(@Query("xtype") String xtype, @Query("hostid") String hostid);

    //点击抽奖
    @FormUrlEncoded
    @POST("anchor/lottery")
    XYObservable<String> lottery(@Query("xy_token") String xySign, @Query("xy_time") String xyTime, @Field("id") String id);

    //内购直播间抽奖
    @FormUrlEncoded
    @POST("anchor/new")
    XYObservable<String> postLottery(@Query("xy_token") String xySign, @Query("xy_time") String xyTime, @Query("xtype") int xtype, @Field("type") int type,
                                     @Field("gift_id") String gift_id, @Field("gift_name") String gift_name, @Field("valid_time") long valid_time,
                                     @Field("need_gift_id") String need_gift_id, @Field("need_gift_name") String need_gift_name);

    //取消抽奖
    @FormUrlEncoded
    @POST("anchor/cancel")
    XYObservable<String> cancel(@Query("xy_token") String xySign, @Query("xy_time") String xyTime, @Field("id") String id);

    @FormUrlEncoded
    @POST("anchor/buyprize")
    XYObservable<String> buy(@Query("xy_token") String xySign, @Query("xy_time") String xyTime, @Query("xtype") int xtype, @Field("gift_id") String gift_id);
}
