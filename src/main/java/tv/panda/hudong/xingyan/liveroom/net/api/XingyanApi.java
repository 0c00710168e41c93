/*
 * Declares the Retrofit endpoints of the main room API, relative to BASE_URL, and each one returns
 * an XYObservable. The forbid, follow, unfollow and removereform calls are form-encoded POSTs.
 * They put their data in form fields and send the xy_time and xy_token pair in the query string.
 * Every other call is a GET that uses query parameters only, and some of them use none.
 */
package tv.panda.hudong.xingyan.liveroom.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.AnchorInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.model.SlideRoomInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface XingyanApi {

    String BASE_URL = "http://m.api.xingyan.panda.tv/";

    /**
     * 禁言接口
     */
    @FormUrlEncoded
    @POST("room/forbid")
    XYObservable<String> requestForbidden(@Field("xid") String xid, @Query("xy_time") String time, @Query("xy_token") String token);

    /**
     * The path already carries vs=2. Retrofit appends the xid query after it, which gives
     * room/hostinfo?vs=2&xid=... as the request.
     */
    @GET("room/hostinfo?vs=2")
    XYObservable<AnchorInfo> requestHostInfo(@Query("xid") String xid);

    /**
     * Fetches a static JSON file and parses it directly into a String array, with no parameters or
     * token.
     */
    @GET("static/appsharemsg.json")
    XYObservable<String[]> requestAppShareMsg();

    /**
     * Phrases of the room's quick speak popup.
     */
    @GET("static/quickspeak.json")
    XYObservable<String[]> requestQuickSpeak();

    @GET("user/myinfo")
    XYObservable<MyInfo> requestMyInfo(@Query("xid") String xid, @Query("hostid") String hostId, @Query("roomid") String roomId);

    @GET("role/roomrole")
    XYObservable<RoomRole> requestRoomRole(@Query("xid") String xid, @Query("rid") String rId);

    /**
     * The argument named roomId is sent as the hostid form field. This is the same mapping
     * requestUnfollow and requestFollowCheck use.
     */
    @FormUrlEncoded
    @POST("follow/follow")
    XYObservable<String> requestFollow(@Field("hostid") String roomId, @Query("xy_time") String timestamp, @Query("xy_token") String token);

    @FormUrlEncoded
    @POST("follow/unfollow")
    XYObservable<String> requestUnfollow(@Field("hostid") String roomId, @Query("xy_time") String timestamp, @Query("xy_token") String token);

    /**
     * 判断是否已关注主播
     *
     * @param roomId 主播房间号
     * @return XYObservable<String>
     */
    @GET("follow/check")
    XYObservable<String> requestFollowCheck(@Query("hostid") String roomId);

    /**
     * 上下滑动切换的房间列表 (ptype: where the room was opened from)
     */
    @GET("room/slidelist")
    XYObservable<SlideRoomInfo> requestSlideList(@Query("xid") String xid, @Query("ptype") String ptype);

    /**
     * Rooms recommended on the end page of room xid (in items).
     */
    @GET("room/recommend")
    XYObservable<RoomBaseInfo> requestRecommendRooms(@Query("xid") String xid);

    /**
     * Lifts the rectification of room xid.
     */
    @FormUrlEncoded
    @POST("room/removereform")
    XYObservable<String> requestRemoveReform(@Field("xid") String xid, @Field("status") int status, @Field("reason") String reason, @Query("xy_time") String time, @Query("xy_token") String token);
}
