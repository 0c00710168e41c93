/*
 * Declares the private-message endpoints: sending to a user or an anchor, listing sessions by
 * type, reading history, and deleting conversations. Sends and deletes are form posts that put the
 * xy_time and xy_token pair in the query string and the content in the body. Reads are GETs with
 * every value in the query. The two history calls share message/history and differ only in naming
 * the peer by rid or by hostid. Both also send msg_id and an int limit.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.SendAnchorResult;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * requestDeleteUser and requestDeleteListUser share the template delete/{Path}. The caller's Path
 * argument becomes the last segment; Retrofit URL-encodes it, and a null value makes the call
 * throw. The two methods differ in their body field, msg_ids or rids, and in their result type,
 * Object or String.
 */
public interface WhisperApi {
    String BASE_URL = "https://whisper.live.example";

    /**
     * 主播私信发信息
     */
    @FormUrlEncoded
    @POST("send/user")
    XYObservable<SendAnchorResult> requestSendUser(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("xtype") String xtype,
                                                   @Field("xid") String xid, @Field("rid") String rid, @Field("text") String text);

    /**
     * 直播私信发信息
     */
    @FormUrlEncoded
    @POST("send/anchor")
    XYObservable<SendAnchorResult> requestSendAnchor(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("xtype") String xtype,
                                                     @Field("xid") String xid, @Field("hostid") String hostid, @Field("text") String text);

    /**
     * 回话列表（通过类型）
     */
    @GET("message/session")
    XYObservable<List<ChatData>> requestChatList(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("type") String type, @Query("xtype") String xtype);

    /**
     * 直播通知聊天历史
     */
    @GET("message/history")
    XYObservable<List<ChatData>> requestAnchorMessageHistory(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("xid") String xid,
                                                             @Query("rid") String rid, @Query("msg_id") String msg_id, @Query("xtype") String xtype, @Query("limit") int limit);

    /**
     * 用户直播聊天历史
     */
    @GET("message/history")
    XYObservable<List<ChatData>> requestUserMessageHistory(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("xid") String xid,
                                                           @Query("hostid") String hostid, @Query("msg_id") String msg_id, @Query("xtype") String xtype, @Query("limit") int limit);

    /**
     * 删除聊天列表单人
     */
    @FormUrlEncoded
    @POST("delete/{Path}")
    XYObservable<Object> requestDeleteUser(@Path("Path") String Path, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Field("msg_ids") String msg_ids);

    /**
     * 删除聊天列表多人
     */
    @FormUrlEncoded
    @POST("delete/{Path}")
    XYObservable<String> requestDeleteListUser(@Path("Path") String Path, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Field("rids") String rids);

}
