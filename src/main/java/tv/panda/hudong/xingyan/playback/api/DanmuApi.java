/*
 * Declares one Retrofit GET endpoint under BASE_URL that asks for the bullet comments of a single
 * video between a start and end time. All three values go out as string query parameters, and the
 * reply arrives as an XYObservable of MessageModel.
 */
package tv.panda.hudong.xingyan.playback.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.playback.model.MessageModel;

public interface DanmuApi {

    String BASE_URL = "http://v.xingyan.panda.tv/";

    /**
     * 获取某段时间的弹幕
     *
     * @param vid        视频的vid
     * @param start_time 开始时间
     * @param end_time   结束时间
     */
    @GET("videoplay/getFullBullet")
    XYObservable<MessageModel> requestGetDanmu(@Query("vid") String vid, @Query("start_time") String start_time, @Query("end_time") String end_time);
}
