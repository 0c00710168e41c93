/*
 * Retrofit interface for private chat: sending a text to an anchor or to a user, loading message
 * history, and listing chat sessions. Every call carries xy_time and xy_token as query parameters
 * and returns an XYObservable of the parsed body.
 */
package tv.panda.hudong.xingxiu.liveroom.net;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingxiu.liveroom.model.SendAnchorResult;

public interface ChatApi {

    /**
     * Retrofit resolves relative paths such as send/anchor against its base URL, and the trailing
     * slash keeps them appended after the host rather than replacing a path segment.
     */
    String BASE_URL = "https://whisper.api.example/";

    /**
     * FormUrlEncoded sends the Field values as the form body, while the Query values stay in the
     * URL.
     */
    @POST("send/anchor")
    @FormUrlEncoded
    XYObservable<SendAnchorResult> requestSendAnchor(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Field("xid") String xid, @Field("hostid") String hostId, @Field("text") String text);

    @POST("send/user")
    @FormUrlEncoded
    XYObservable<SendAnchorResult> requestSendUser(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Field("xid") String xid, @Field("rid") String rid, @Field("text") String text);

    /**
     * Both history calls hit the same endpoint and differ only in their parameters: this one sends
     * rid, the other sends hostid and xtype; msg_id and limit are passed through unchanged.
     */
    @GET("message/history")
    XYObservable<List<ChatData>> requestAnchorMessageHistory(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("xid") String xid, @Query("rid") String rid, @Query("msg_id") String msgId, @Query("limit") int limit);

    @GET("message/history")
    XYObservable<List<ChatData>> requestUserMessageHistory(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("xid") String xid, @Query("hostid") String hostId, @Query("msg_id") String msgId, @Query("xtype") String xtype, @Query("limit") int limit);

    /**
     * Returns the session list as ChatData items, selected by type and xtype.
     */
    @GET("message/session")
    XYObservable<List<ChatData>> requestChatList(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("type") String type, @Query("xtype") String xtype);

}
