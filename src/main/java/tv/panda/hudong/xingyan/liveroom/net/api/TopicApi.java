package tv.panda.hudong.xingyan.liveroom.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.liveroom.model.TopicItem;

/**
 * Comments : 话题相关接口
 */
public interface TopicApi {

    String BASE_URL = "http://topic.xingyan.panda.tv/";

    /**
     * 请求话题列表
     *
     * @param time  时间戳
     * @param token token
     * @return XYObservable<List<TopicItem>>
     */
    @GET("getlist")
    XYObservable<List<TopicItem>> requestGetList(@Query("xy_time") String time, @Query("xy_token") String token);

    /**
     * 发送话题
     *
     * @param time  时间戳
     * @param token token
     * @param roomId 房间号
     * @param topicId 话题id
     * @return XYObservable<Object>
     */
    @FormUrlEncoded
    @POST("post")
    XYObservable<Object> requestPost(@Query("xy_time") String time, @Query("xy_token") String token
            , @Field("xid") String roomId, @Field("id") String topicId);

}
