package tv.panda.xingyan.anchor.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.anchor.model.PushStreamInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface StreamApi {

    String BASE_URL = "http://stream.streaming.example/";

    /**
     *
     * @param rid 房间号
     * @param plat 平台区分
     * @param pt_time 时间戳
     * @param sign hash签名
     * @return XYObservable<String>
     */
    @GET(value = "assist/closed")
    XYObservable<String> closeAssist(
            @Query(value = "rid") String rid,
            @Query(value = "_plat") String plat,
            @Query(value = "pt_time") String pt_time,
            @Query(value = "sign") String sign
            );


    /**
     * 获取推流地址
     */
    @GET(value = "index/getpush")
    XYObservable<PushStreamInfo> getPushSteam(@Query(value = "rid") String rid, @Query(value = "_plat") String plat, @Query(value = "pt_time") String pt_time, @Query(value = "ver") String ver, @Query(value = "sign") String sign, @Query(value = "ext") String ext, @Query(value = "push_xy") String push_xy);



    /**
     *
     * @param rid 房间号
     * @param guid 主播唯一标示
     * @param plat 平台
     * @param ver 版本
     * @param sysver 系统版本
     * @param ac 推流状态
     * @param sign 签名
     * @param pt_time 时间戳
     * @return xyObservable
     */
    @GET(value = "assist")
    XYObservable<String> openAssist(@Query(value = "rid") String rid,
                                    @Query(value = "guid") String guid,
                                    @Query(value = "_plat") String plat,
                                    @Query(value = "ver") String ver,
                                    @Query(value = "sysver") String sysver,
                                    @Query(value = "ac") String ac,
                                    @Query(value = "sign") String sign,
                                    @Query(value = "pt_time") String pt_time);
    /**
     * 推流延时上报
     *
     * @param rid 房间号
     * @param plat 平台区分
     * @param pt_time 时间戳
     * @param sign hash签名
     * @param ext 推流延时
     * @return xyObservable
     */
    @GET(value = "index/pushDelay")
    XYObservable<Object> pushDelay(@Query(value = "rid") String rid,
                                   @Query(value = "_plat") String plat,
                                   @Query(value = "pt_time") String pt_time,
                                   @Query(value = "sign") String sign,
                                   @Query(value = "ext") String ext);


    /**
     * 更新状态通知接口
     *
     * @param rid 房间号
     * @param plat 平台区分
     * @param pt_time 时间戳
     * @param sign hash签名
     * @param dev 设备号
     * @param ac 推流状态
     * @return xyObservable
     */
    @GET(value = "back/xy")
    XYObservable<Object> updateSteamStatus(@Query(value = "rid") String rid,
                                           @Query(value = "_plat") String plat,
                                           @Query(value = "pt_time") String pt_time,
                                           @Query(value = "dev") String dev,
                                           @Query(value = "ac") String ac,
                                           @Query(value = "sign") String sign);

    /**
     *
     *
     * @param rid 房间号
     * @param plat 平台区分
     * @param pt_time 时间戳
     * @param sign hash签名
     * @param dev 类型
     * @param speed 网速
     * @return xyObservable
     */
    @GET(value = "assist/udres")
    XYObservable<String> uploadSpeed(@Query(value = "rid") String rid,
                                           @Query(value = "_plat") String plat,
                                           @Query(value = "pt_time") String pt_time,
                                           @Query(value = "sign") String sign,
                                           @Query(value = "type") String dev,
                                           @Query(value = "speed") long speed);
}
