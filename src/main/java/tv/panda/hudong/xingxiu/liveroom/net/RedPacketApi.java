/*
 * Declares the Retrofit endpoints for red packets in a live room: listing a host's packets,
 * checking one packet's status, reading its claim log, opening one and sending new ones. Each call
 * returns an XYObservable that callers start with startSub, as RedPacketProgressView does for the
 * list and status calls.
 */
package tv.panda.hudong.xingxiu.liveroom.net;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingxiu.liveroom.model.RedPacketInfo;
import tv.panda.hudong.xingxiu.liveroom.model.RedPacketLogModel;

public interface RedPacketApi {

    String BASE_URL = "https://redpack.api.example/";

    /**
     * Besides the host id, it sends the xy_time and xy_token values, which callers read from
     * TokenDataPreferences just before each request.
     */
    @GET("redpack/list")
    XYObservable<List<RedPacketInfo>> getRedPacketList(@Query("hostid") String hostId,
                                                       @Query("xy_time") String xyTime,
                                                       @Query("xy_token") String xyToken);

    @GET("redpack/status")
    XYObservable<String> getRedPacketStatus(@Query("xy_time") String xyTime,
                                            @Query("xy_token") String xyToken,
                                            @Query("id") String id);

    /**
     * Unlike the other calls, it sends no xy_time or xy_token, only the host id and packet id.
     */
    @GET("redpack/log")
    XYObservable<List<RedPacketLogModel>> getRedPacketLog(@Query("hostid") String hostId,
                                                          @Query("id") String id);

    /**
     * Tokens go in the query string, while hostid, id and skey go in the form-encoded body.
     */
    @FormUrlEncoded
    @POST("redpack/open")
    XYObservable<String> fightRedPacket(@Query("xy_time") String xyTime,
                                        @Query("xy_token") String xyToken,
                                        @Field("hostid") String hostId,
                                        @Field("id") String id,
                                        @Field("skey") String skey);

    /**
     * number is sent as a form int, and the tokens again go in the query string.
     */
    @FormUrlEncoded
    @POST("redpack/send")
    XYObservable<Object> sendRedPacket(@Field("hostid") String hostId,
                                       @Field("number") int packetNumber,
                                       @Field("skey") String skey,
                                       @Query("xy_time") String xyTime,
                                       @Query("xy_token") String xyToken);
}
