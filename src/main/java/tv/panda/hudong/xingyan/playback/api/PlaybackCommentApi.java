package tv.panda.hudong.xingyan.playback.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface PlaybackCommentApi {

    public static final String BASE_URL = "";

    /***
     * 发送弹幕消息
     *
     * @param url
     *            api地址
     * @param xyTime
     *            xy_time
     * @param xyToken
     *            xy_token
     * @param xid
     *            用户id
     * @param vid
     *            视频id
     * @param vtime
     *            视频时间
     * @param text
     *            弹幕文本
     * @param size
     *            弹幕大小
     * @param color
     *            弹幕颜色
     */
    @FormUrlEncoded
    @POST("")
    XYObservable<String> sendNormalMessage(@Url String url, @Query("xy_time") String xyTime, @Query("xy_token") String xyToken,
                                           @Field("xid") String xid, @Field("video_id") String vid,
                                           @Field("video_time") String vtime, @Field("text") String text,
                                           @Field("size") String size, @Field("color") String color);


    /**
     * 发送礼物消息
     *
     * @param url
     *            api地址
     */
    @POST("")
    XYObservable<String> sendGiftMessage(@Url String url);

    /**
     * 发送付费消息
     *
     * @param api_url
     *            api地址
     * @param plat
     *            平台标识
     * @param xid
     *            用户id
     * @param hostid
     *            主播id
     * @param video_id
     *            视频id
     * @param vtime
     *            视频时间
     * @param message
     *            消息内容
     */
    @FormUrlEncoded
    @POST("")
    XYObservable<String> sendPayMessage(@Url String api_url, @Field("plat") String plat, @Field("xid") String xid,
                                        @Field("hostid") String hostid, @Field("video_id") String video_id,
                                        @Field("video_time") String vtime, @Field("message") String message);

}
