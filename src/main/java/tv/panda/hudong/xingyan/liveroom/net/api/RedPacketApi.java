/*
 * Declares the red packet calls: status, log and list are read through GET query strings, and
 * opening or sending a packet goes through form POSTs. Calls made for the signed-in user carry the
 * xy_time and xy_token pair in the query string.
 */
package tv.panda.hudong.xingyan.liveroom.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.liveroom.model.RedPacketInfo;
import tv.panda.hudong.xingyan.liveroom.model.RedPacketLogModel;

public interface RedPacketApi {

    String BASE_URL = "https://redpack.api.live.example/";

    @GET("redpack/status")
    XYObservable<String> getRedPacketStatus(@Query("xy_time") String utime, @Query("xy_token") String utoken, @Query("id") String id);

    @GET("redpack/log")
    XYObservable<List<RedPacketLogModel>> getRedPacketLog(@Query("hostid") String hostid, @Query("id") String id);

    @GET("redpack/list")
    XYObservable<List<RedPacketInfo>> getRedPacketList(@Query("hostid") String hostid, @Query("xy_time") String utime, @Query("xy_token") String utoken);

    /**
     * Mixes encodings: the time and token pair stays in the URL query, while host, packet id and
     * skey go in the form body.
     */
    @FormUrlEncoded
    @POST("redpack/open")
    XYObservable<String> fightRedPacket(@Query("xy_time") String utime, @Query("xy_token") String utoken, @Field("hostid") String hostid, @Field("id") String id, @Field("skey") String skey);

    /**
     * The Java parameter amount is sent under the form name "number", and the reply is parsed only
     * as a plain Object.
     */
    @FormUrlEncoded
    @POST("redpack/send")
    XYObservable<Object> sendRedPacket(@Field("hostid") String hostid, @Field("number") int amount, @Field("skey") String skey, @Query("xy_time") String utime, @Query("xy_token") String utoken);
}
