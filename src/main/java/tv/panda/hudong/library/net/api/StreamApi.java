/*
 * Declares GET endpoints for setting up and maintaining a push stream. They fetch push addresses,
 * switch an assist stream on and off, report network speed and push delay, read debug info and
 * send stream status. Every call except requestDebugInfo sends rid, _plat, pt_time and sign as
 * query parameters, not the xy_time and xy_token pair used elsewhere. The debug call sends token,
 * t and n instead.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.DebugInfo;
import tv.panda.hudong.library.model.PushStreamInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * Both getPushSteam overloads call index/getpush with the same first eight parameters. The first
 * adds serialnum; the second adds __guid and ptype. Java chooses between them by those trailing
 * arguments.
 */
public interface StreamApi {
    String BASE_URL = "http://stream.live.example/";

    //拉流（主播秘书）
    @GET("index/getpush")
    XYObservable<PushStreamInfo> getPushSteam(@Query("category") int category, @Query("rid") String rid, @Query("_plat") String _plat, @Query("pt_time") String pt_time, @Query("ver") String ver,
                                              @Query("sign") String sign, @Query("ext") String xyParam, @Query("push_xy") String push_xy, @Query("serialnum") int serialNum);

    //拉流（星颜通道）
    @GET("index/getpush")
    XYObservable<PushStreamInfo> getPushSteam(@Query("category") int category, @Query("rid") String rid, @Query("_plat") String _plat, @Query("pt_time") String pt_time, @Query("ver") String ver,
                                              @Query("sign") String sign, @Query("ext") String xyParam, @Query("push_xy") String push_xy, @Query("__guid") String __guid, @Query("ptype") int ptype);

    //副播开关
    @GET("assist")
    XYObservable<String> openAssist(@Query("rid") String rid, @Query("guid") String guid, @Query("_plat") String _plat, @Query("ver") String ver, @Query("sysver") String sysver, @Query("ac") String ac, @Query("sign") String sign, @Query("pt_time") String pt_time);

    //副播关闭
    @GET("assist/closed")
    XYObservable<String> closeAssist(@Query("rid") String rid, @Query("_plat") String _plat, @Query("pt_time") String pt_time, @Query("sign") String sign);

    //网速反馈
    @GET("assist/udres")
    XYObservable<String> uploadSpeed(@Query("rid") String rid, @Query("_plat") String _plat, @Query("pt_time") String pt_time, @Query("sign") String sign, @Query("type") String type, @Query("speed") long speed);

    //debug（版本区分）
    @GET("Debug/streamInfo")
    XYObservable<DebugInfo> requestDebugInfo(@Query("token") String token, @Query("t") String t, @Query("n") String n, @Query("userid") String userid, @Query("xid") String xid);

    //延时上报
    @GET("index/pushDelay")
    XYObservable<Object> pushDelay(@Query("rid") String rid, @Query("_plat") String plat, @Query("pt_time") String pt_time, @Query("sign") String sign, @Query("ext") String ext);

    /**
     * Sends stream status to back/xy. The Java argument plat goes under the query key _plat, as in
     * pushDelay. push_data is a single query value that Retrofit URL-encodes.
     */
    @GET("back/xy")
    XYObservable<Object> updateSteamStatus(@Query("rid") String rid, @Query("_plat") String plat, @Query("pt_time") String pt_time, @Query("dev") String dev, @Query("ac") String ac, @Query("sign") String sign, @Query("push_data") String push_data);
}
