package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.xingyan_glue.model.AnchorInfo;
import tv.panda.xingyan.xingyan_glue.model.MyInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomRole;

public interface XingyanApi {
    /**
     * Declares the room and user endpoints: share messages, forbid, follow, unfollow, host info,
     * follow check, my info and room role. The three writes are form-encoded POSTs that put an id
     * in the body and the token pair in the query. The reads are GETs that send only ids as query
     * parameters, with no token pair.
     */
    String BASE_URL = "https://m.api.live.example/";

    @GET("static/appsharemsg.json")
    XYObservable<String[]> requestAppShareMsg();

    /**
     * xid comes before the token pair here. Retrofit maps parameters by annotation, so only Java
     * callers need to follow this argument order.
     */
    @FormUrlEncoded
    @POST("room/forbid")
    XYObservable<String> requestForbidden(@Field("xid") String xid,
                                          @Query("xy_time") String xyTime,
                                          @Query("xy_token") String xyToken
    );

    /**
     * The Java parameter is named xid but is sent as the hostid form field; requestUnfollow does
     * the same.
     */
    @FormUrlEncoded
    @POST("follow/follow")
    XYObservable<String> requestFollow(@Field("hostid") String xid,
                                       @Query("xy_time") String xyTime,
                                       @Query("xy_token") String xyToken
    );


    @FormUrlEncoded
    @POST("follow/unfollow")
    XYObservable<String> requestUnfollow(@Field("hostid") String xid,
                                         @Query("xy_time") String xyTime,
                                         @Query("xy_token") String xyToken
    );

    /**
     * The path already carries vs=2, and Retrofit appends the xid query after it, for example
     * room/hostinfo?vs=2&xid=123.
     */
    @GET("room/hostinfo?vs=2")
    XYObservable<AnchorInfo> requestHostInfo(@Query("xid") String xid
    );

    /**
     * Only hostid is sent, with no token pair, and the result is typed as a plain String.
     */
    @GET("follow/check")
    XYObservable<String> requestFollowCheck(@Query("hostid") String xid
    );


    @GET("user/myinfo")
    XYObservable<MyInfo> requestMyInfo(@Query("xid") String xid,
                                       @Query("hostid") String hostId);


    /**
     * The response maps to RoomRole, whose lv can be compared with its ROLE_LV_ constants.
     */
    @GET("role/roomrole")
    XYObservable<RoomRole> requestRoomRole(
            @Query("xid") String xid,
            @Query("rid") String roomId
    );

}
