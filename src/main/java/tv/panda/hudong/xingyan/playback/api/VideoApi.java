package tv.panda.hudong.xingyan.playback.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.playback.model.VideoInfo;
import tv.panda.hudong.xingyan.playback.model.VideoListData;

/**
 * 视频相关api
 */

public interface VideoApi {

    /**
     * Same host as XingYanApi. Its video/list call maps the page into VideoListData and sends rand
     * as a double.
     */
    String BASE_URL = "http://m.api.xingyan.panda.tv/";

    /**
     *
     * 获取video基本信息
     * @param vid video ID
     */
    @GET("video/baseinfo")
    XYObservable<VideoInfo> getVideoBaseInfo(@Query("vid") String vid);

    /**
     * 获取视频列表
     * @param pageno 页码
     * @param pagenum 每页视频数量
     * @param rand 每次刷新随机数
     */
    @GET("video/list")
    XYObservable<VideoListData> getVideoBaseInfo(@Query("pageno") int pageno, @Query("pagenum") int pagenum, @Query("rand") double rand);

}
