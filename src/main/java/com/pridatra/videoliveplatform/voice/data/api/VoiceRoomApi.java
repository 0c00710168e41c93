/*
 * Declares the Retrofit endpoints used inside a room: loading it, actions at a pos such as taking,
 * leaving, closing, muting and inviting, admin and ban operations, kicks, follows, heartbeat and
 * dot reports, emoji, chat, gifts, member and share data, tokens and room configuration. Reads use
 * GET with @Query parameters, and most writes are form-encoded POSTs whose @Field names are the
 * wire names the server receives. Every call returns a FetcherResponse that wraps either a typed
 * bean, a raw Gson JsonElement, or, for heartbeat, dot and report calls, a String. Each Observable
 * issues a fresh request for each subscription.
 */
package com.pridatra.videoliveplatform.voice.data.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceLinkInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface VoiceRoomApi {

    /**
     * 获取聊天室
     *
     * @param roomId
     * @param password
     * @param refresh
     * @return
     */
    @GET("/room/get")
    Observable<FetcherResponse<VoiceRoomInfo>> getRoom(@Query("roomid") String roomId,
                                                        @Query("password") String password,
                                                        @Query("refresh") String refresh);

    /**
     * 设置房管
     *
     * @param roomId
     * @param optype
     * @param rid
     * @return
     */
    @FormUrlEncoded
    @POST("/room/admin/set")
    Observable<FetcherResponse<JsonElement>> setRoomAdmin(@Field("roomid") String roomId,
                                                           @Field("optype") int optype,
                                                           @Field("rid") int rid);

    /**
     * 获取房管管理列表
     *
     * @param roomId
     * @param pageNo
     * @param pageNum
     * @return
     */
    @GET("/room/admin/list")
    Observable<FetcherResponse<VoiceQueueList>> getAdminList(@Query("roomid") String roomId,
                                                               @Query("pageno") int pageNo,
                                                               @Query("pagenum") int pageNum);

    /**
     * title and notice go out together in one form body, and Retrofit URL-encodes both values. A
     * null title or notice is left out of the body, while an empty string is still sent as an
     * empty field. A caller that changes only one of the two must therefore choose what to pass
     * for the other. roomid is sent the same way, as a form field rather than part of the path.
     */
    @FormUrlEncoded
    @POST("/room/update")
    Observable<FetcherResponse<JsonElement>> updateRoom(@Field("roomid") String roomId,
                                                         @Field("title") String title,
                                                         @Field("notice") String notice);

    /**
     * 上麦
     *
     * @param roomId
     * @param optype
     * @return
     */
    @FormUrlEncoded
    @POST("/room/upper")
    Observable<FetcherResponse<JsonElement>> upperUser(@Field("roomid") String roomId,
                                                        @Field("pos") int optype);

    /**
     * 邀请上麦
     *
     * @param roomId
     * @param rid
     * @param pos
     * @return
     */
    @FormUrlEncoded
    @POST("/room/invite")
    Observable<FetcherResponse<JsonElement>> inviteUser(@Field("roomid") String roomId,
                                                         @Field("rid") int rid,
                                                         @Field("pos") int pos);

    /**
     * 退麦
     *
     * @param roomId
     * @param optype
     * @return
     */
    @FormUrlEncoded
    @POST("/room/lower")
    Observable<FetcherResponse<JsonElement>> lowerUser(@Field("roomid") String roomId,
                                                        @Field("pos") int optype);

    /**
     * 封禁房间
     *
     * @param roomId
     * @return
     */
    @FormUrlEncoded
    @POST("/admin/forbid/room")
    Observable<FetcherResponse<JsonElement>> forbidRoom(@Field("roomid") String roomId);

    /**
     * 管理员禁言
     *
     * @param roomId
     * @param forbidRid
     * @param opType
     * @return
     */
    @FormUrlEncoded
    @POST("/admin/forbid/speak")
    Observable<FetcherResponse<JsonElement>> forbidSpeak(@Field("roomid") String roomId,
                                                          @Field("forbid_rid") int forbidRid,
                                                          @Field("op_type") int opType);

    /**
     * 管理员禁止上麦
     *
     * @param roomId
     * @param forbidRid
     * @param opType
     * @return
     */
    @FormUrlEncoded
    @POST("/admin/forbid/up")
    Observable<FetcherResponse<JsonElement>> unforbidSpeak(@Field("roomid") String roomId,
                                                            @Field("forbid_rid") int forbidRid,
                                                            @Field("op_type") int opType);

    /**
     * Unlike the int optype in setRoomAdmin, this optype is a String, so it is sent as text, and a
     * null value drops the field. password travels in the form body, not in the URL. The calls
     * after this one split removal two ways: kickUser sends a pos with kickrid to /room/kick,
     * while kickRoomUser sends only kick_rid to /room/kick/user. follow and unfollow post a single
     * int under the field name to.
     */
    @FormUrlEncoded
    @POST("/room/password")
    Observable<FetcherResponse<JsonElement>> updatePassword(@Field("roomid") String roomId,
                                                             @Field("optype") String optype,
                                                             @Field("password") String password);

    /**
     * 关麦
     *
     * @param optype
     * @param kickRid
     * @param open
     * @return
     */
    @FormUrlEncoded
    @POST("/room/close")
    Observable<FetcherResponse<JsonElement>> closeRoom(@Field("roomid") String roomId,
                                                        @Field("pos") int optype,
                                                        @Field("kickrid") int kickRid,
                                                        @Field("open") String open);

    /**
     * 踢人
     *
     * @param roomId
     * @param optype
     * @param kickRid
     * @return
     */
    @FormUrlEncoded
    @POST("/room/kick")
    Observable<FetcherResponse<JsonElement>> kickUser(@Field("roomid") String roomId,
                                                       @Field("pos") int optype,
                                                       @Field("kickrid") int kickRid);

    /**
     * 踢出房间
     *
     * @param roomId
     * @param kickRid
     * @return
     */
    @FormUrlEncoded
    @POST("/room/kick/user")
    Observable<FetcherResponse<JsonElement>> kickRoomUser(@Field("roomid") String roomId,
                                                           @Field("kick_rid") int kickRid);

    /**
     * 关注
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/follow/follow")
    Observable<FetcherResponse<JsonElement>> follow(@Field("to") int userId);

    /**
     * 取消关注
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/follow/unfollow")
    Observable<FetcherResponse<JsonElement>> unfollow(@Field("to") int userId);

    /**
     * 退出房间
     *
     * @param roomId
     * @param optype
     * @return
     */
    @FormUrlEncoded
    @POST("/room/quit")
    Observable<FetcherResponse<JsonElement>> quitRoom(@Field("roomid") String roomId,
                                                       @Field("pos") int optype);

    /**
     * 麦克风控制
     *
     * @param roomId
     * @param rid
     * @param optype
     * @param open
     * @return
     */
    @FormUrlEncoded
    @POST("/room/mute")
    Observable<FetcherResponse<JsonElement>> muteUser(@Field("rid") int rid,
                                                       @Field("roomid") String roomId,
                                                       @Field("pos") int optype,
                                                       @Field("open") String open);

    /**
     * 心跳上报
     *
     * @param roomId
     * @param rid
     * @return
     */
    @FormUrlEncoded
    @POST("/room/heartbeat")
    Observable<FetcherResponse<String>> sendHeartbeat(@Field("roomid") String roomId,
                                                       @Field("rid") int rid);

    /**
     * 数据上报
     *
     * @param roomId
     * @param rid
     * @param type
     * @param detail
     * @return
     */
    @FormUrlEncoded
    @POST("/room/dot")
    Observable<FetcherResponse<String>> logRoomDot(@Field("roomid") String roomId,
                                                    @Field("rid") int rid,
                                                    @Field("type") String type,
                                                    @Field("detail") String detail);

    /**
     * Posts the rid being handled with a handleType string to /room/upperAudit. The camelCase path
     * and field name reach the server exactly as written, because Retrofit does not rename them.
     * sendHeartbeat and logRoomDot above share the roomid and rid pair. logRoomDot adds free-form
     * type and detail strings, and a null string leaves its field out of the form body.
     */
    @FormUrlEncoded
    @POST("/room/upperAudit")
    Observable<FetcherResponse<JsonElement>> auditUpper(@Field("roomid") String roomId,
                                                         @Field("rid") int rid,
                                                         @Field("handleType") String handleType);

    /**
     * Sends target_rid as an int plus free-text content, and expects a String payload instead of
     * the JsonElement used by most room actions. The GET calls below put every argument in the
     * query string, which Retrofit URL-encodes. sendChatMessage carries the message content that
     * way. sendGift appends rid, to, roomid, hostid, count, gid and sign after the static
     * method=gift.send already in its path, with count passed as a String rather than an int.
     * getEmojiConf takes only a sign, while getEmojiList takes only a roomid, and both map to
     * EmoticonPack.
     */
    @FormUrlEncoded
    @POST("/report/v2")
    Observable<FetcherResponse<String>> reportContent(@Field("roomid") String roomId,
                                                       @Field("type") String type,
                                                       @Field("target_rid") int targetRid,
                                                       @Field("content") String content);

    /**
     * 获取用户信息
     *
     * @param roomId
     * @param rid
     * @return
     */
    @GET("/user/getInfo")
    Observable<FetcherResponse<VoiceRoomUserInfo>> getUserInfo(@Query("roomid") String roomId,
                                                                @Query("rid") int rid);

    /**
     * 房间表情配置
     *
     * @param sign
     * @return
     */
    @GET("/emoji/conf")
    Observable<FetcherResponse<EmoticonPack>> getEmojiConf(@Query("sign") String sign);

    /**
     * 房间表情列表
     *
     * @param roomId
     * @return
     */
    @GET("/emoji/list")
    Observable<FetcherResponse<EmoticonPack>> getEmojiList(@Query("roomid") String roomId);

    /**
     * 房间表情发送
     *
     * @param roomId
     * @param eid
     * @param position
     * @return
     */
    @FormUrlEncoded
    @POST("/emoji/send")
    Observable<FetcherResponse<JsonElement>> sendEmoji(@Field("roomid") String roomId,
                                                        @Field("eid") String eid,
                                                        @Field("pos") String position);

    /**
     * 发送聊天信息
     *
     * @param chatroomId
     * @param hostId
     * @param content
     * @param type
     * @return
     */
    @GET("/ajax_send_chatbox_msg")
    Observable<FetcherResponse<JsonElement>> sendChatMessage(@Query("chatroom_id") String chatroomId,
                                                              @Query("hostid") String hostId,
                                                              @Query("content") String content,
                                                              @Query("type") String type);

    /**
     * 赠送礼物
     *
     * @param rid
     * @param to
     * @param roomId
     * @param hostId
     * @param count
     * @param gid
     * @param sign
     * @return
     */
    @GET("/?method=gift.send")
    Observable<FetcherResponse<SendPropInfo>> sendGift(@Query("rid") String rid,
                                                        @Query("to") String to,
                                                        @Query("roomid") String roomId,
                                                        @Query("hostid") String hostId,
                                                        @Query("count") String count,
                                                        @Query("gid") String gid,
                                                        @Query("sign") String sign);

    /**
     * 获取礼物列表
     *
     * @return
     */
    @GET("/?method=gift.list")
    Observable<FetcherResponse<PropInfo>> getGiftList();

    /**
     * 获取房间用户列表
     *
     * @param roomId
     * @return
     */
    @GET("/room/user/list")
    Observable<FetcherResponse<VoiceMemberList>> getRoomUserList(@Query("roomid") String roomId);

    /**
     * 分享配置
     *
     * @param roomId
     * @return
     */
    @GET("/share/get_conf")
    Observable<FetcherResponse<VoiceLinkInfo>> getShareConf(@Query("roomid") String roomId);

    /**
     * token获取
     *
     * @param channelName
     * @param role
     * @return
     */
    @GET("/token/get")
    Observable<FetcherResponse<JsonElement>> getToken(@Query("channelName") String channelName,
                                                       @Query("role") int role);

    /**
     * 房间配置
     *
     * @param roomId
     * @return
     */
    @GET("/conf")
    Observable<FetcherResponse<RoomLevelConfig>> getConf(@Query("roomid") String roomId);
}
