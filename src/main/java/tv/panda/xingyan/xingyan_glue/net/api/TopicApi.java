package tv.panda.xingyan.xingyan_glue.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.xingyan_glue.model.TopicItem;

/**
 * 话题接口
 */
public interface TopicApi {
    /**
     * Lists topics with a GET and sends an xid plus a topic id with a form-encoded POST. Both
     * calls put the token pair in the query string.
     */
    String BASE_URL = "https://topic.live.example/";


    @GET("getlist")
    XYObservable<List<TopicItem>> requestGetList(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken
            );

    /**
     * The response type is left as Object, so no model is mapped. The Java parameter topicId is
     * sent under the form key id.
     */
    @FormUrlEncoded
    @POST("post")
    XYObservable<Object> requestPost(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Field("xid") String xid,
            @Field("id") String topicId
    );
}
