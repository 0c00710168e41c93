/*
 * Retrofit service for sending a message to a room and for reading a Remain result.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.SendConMsg;
import tv.panda.hudong.library.danmu.Remain;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ConmsgApi {
    String BASE_URL = "https://conmsg.live.videohost.example/";

    /**
     * xid, hostid, message and plat travel in the form body, while the xy_time/xy_token pair goes
     * in the query string.
     */
    @FormUrlEncoded
    @POST("send")
    XYObservable<SendConMsg> requestSendConMessage(@Field("xid") String xid,
                                                   @Field("hostid") String hostId,
                                                   @Field("message") String message,
                                                   @Field("plat") String plat,
                                                   @Query("xy_time") String xyTime,
                                                   @Query("xy_token") String xyToken);

    /**
     * Needs only the xy_time/xy_token pair, with no room or host id.
     */
    @GET("remain")
    XYObservable<Remain> getRemain(@Query("xy_time") String xyTime,
                                   @Query("xy_token") String xyToken);

}
