/*
 * Retrofit service interface for the red packet ("giftpack") endpoints, each returning an
 * XYObservable of the parsed body. The GET calls (list, log, conf, status) send everything as
 * query parameters. The form-encoded POST calls (send, open, rank) send xy_time and xy_token in
 * the URL and the remaining values in the form body. Endpoints that take the time and token pair
 * need both values from the caller on each call.
 */
package tv.panda.hudong.library.biz.redpacket;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.GiftpackResultInfo;
import tv.panda.hudong.library.biz.redpacket.bean.GiftPackConf;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketLogInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface RedPacketApi {

    /**
     * Every path below lacks a leading slash, so Retrofit resolves it under this base URL, which
     * ends in "/".
     */
    String BASE_URL = "https://redpack.api.example/";

    @GET("giftpack/list")
    XYObservable<List<RedPacketInfo>> getRedPacketList(
            @Query("hostid") String hostId,
            @Query("xy_time") String xy_time,
            @Query("xy_token") String xy_token);

    @GET("giftpack/log")
    XYObservable<List<RedPacketLogInfo>> getRedPacketLog(
            @Query("hostid") String hostId,
            @Query("id") String packetID);

    @FormUrlEncoded
    @POST("giftpack/send")
    XYObservable<Object> requestSend(
            @Field("hostid") String hostId,
            @Field("number") String contributionNumber,
            @Field("skey") String password,
            @Query("xy_time") String xy_time,
            @Query("xy_token") String xy_token);

    /**
     * The argument is sent under the query name xtype, whatever its Java parameter name says.
     */
    @GET("giftpack/conf")
    XYObservable<List<GiftPackConf>> requestConf(@Query("xtype") String hostId);

    /**
     * The token pair goes in the query string, while hostid, id and skey travel in the form body.
     */
    @FormUrlEncoded
    @POST("giftpack/open")
    XYObservable<GiftpackResultInfo> fightRedPacket(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Field("hostid") String hostId,
            @Field("id") String packetId,
            @Field("skey") String skey);

    /**
     * 获取红包状态
     */
    @GET("giftpack/status")
    XYObservable<String> getRedPacketStatus(
            @Query("xy_time") String xy_time,
            @Query("xy_token") String xy_token,
            @Query("id") String giftpack_id);

    /**
     * 执行拆幸运红包
     */
    @FormUrlEncoded
    @POST("giftpack/rank")
    XYObservable<GiftpackResultInfo> openRankRedPacket(
            @Query("xy_time") String xy_time,
            @Query("xy_token") String xy_token,
            @Field("hostid") String hostid,
            @Field("id") String giftpackId);
}
