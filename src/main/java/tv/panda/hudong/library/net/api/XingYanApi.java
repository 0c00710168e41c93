package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.AgreeCheck;
import tv.panda.hudong.library.bean.AnchorInfo;
import tv.panda.hudong.library.bean.CoverStatus;
import tv.panda.hudong.library.bean.HeadlineRule;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.bean.LabelTip;
import tv.panda.hudong.library.bean.MenuItem;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomKeeper;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.ShareContent;
import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.card.CardInfo;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalConfig;
import tv.panda.hudong.library.model.GuardConfigResult;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * The main room API: the token, room and user information, follows, roles and room editing.
 * Calls that act for the user carry the xy_time/xy_token pair in the query.
 */
public interface XingYanApi {
    String BASE_URL = "https://m.api.streaming.example/";

    @GET("token/get")
    XYObservable<TokenData> refreshToken();

    @GET("static/appsharemsg.json")
    XYObservable<String[]> requestAppShareMsg();

    @GET("static/videosharemsg.json")
    XYObservable<String[]> requestVideoShareMsg();

    @GET("static/appstartmsg.json")
    XYObservable<List<XYMsg.SystemMsg>> requestAppStartMsg();

    @GET("common/toolshare")
    XYObservable<ShareContent> getShareContent();

    @GET("static/globalres_xy.json")
    XYObservable<GlobalConfig> requestGlobalResXY();

    @GET("static/globalres_xx.json")
    XYObservable<GlobalConfig> requestGlobalResXX();

    @GET("static/recommendmenu.json")
    XYObservable<List<MenuItem>> requestRecommendMenu();

    @GET("static/headlinerule.json")
    XYObservable<HeadlineRule> requestHeadlineRule();

    @GET("guard/helptext")
    XYObservable<GuardConfigResult> requestGuardHelpText();

    @GET("room/juhe")
    XYObservable<JuheResult> requestJuheList();

    @GET("room/baseinfo")
    XYObservable<RoomBaseInfo> requestBaseinfo(@Query("xid") String xid);

    @GET("room/hostinfo?vs=2")
    XYObservable<HostInfo> requestHostInfo(@Query("xid") String xid);

    @GET("room/anchorinfo")
    XYObservable<AnchorInfo> requestAnchorInfo(@Query("hostid") String hostid);

    @GET("room/tempstatus")
    XYObservable<RoomTempStatusInfo> requestRoomTempStatus(@Query("xid") String xid,
                                                           @Query("hostid") String hostid);

    @GET("user/myinfo")
    XYObservable<MyInfo> requestMyInfo(@Query("xid") String xid,
                                       @Query("hostid") String hostId,
                                       @Query("xtype") String xtype,
                                       @Query("roomid") String roomid);

    @GET("user/info")
    XYObservable<UserInfo> requestUserInfo(@Query("rid") String rid,
                                           @Query("hostid") String hostid,
                                           @Query("userid") String userid,
                                           @Query("xy_time") String xyTime,
                                           @Query("xy_token") String xyToken,
                                           @Query("rank") String rank);

    @GET("user/card")
    XYObservable<CardInfo> requestUserCardInfo(@Query("rid") String rid,
                                               @Query("hostid") String hostid,
                                               @Query("targetid") String targetid);

    @GET("role/roomrole")
    XYObservable<RoomRole> requestRoomRole(@Query("xid") String xid,
                                           @Query("rid") String roomId);

    @GET("follow/check")
    XYObservable<String> requestFollowCheck(@Query("hostid") String xid);

    @FormUrlEncoded
    @POST("follow/follow")
    XYObservable<String> requestFollow(@Field("hostid") String xid,
                                       @Query("xy_time") String xyTime,
                                       @Query("xy_token") String xyToken);

    @FormUrlEncoded
    @POST("follow/unfollow")
    XYObservable<String> requestUnfollow(@Field("hostid") String xid,
                                         @Query("xy_time") String xyTime,
                                         @Query("xy_token") String xyToken);

    @FormUrlEncoded
    @POST("room/forbid")
    XYObservable<String> requestForbidden(@Field("xid") String xid,
                                          @Query("xy_time") String xyTime,
                                          @Query("xy_token") String xyToken);

    @GET("role/managerlist")
    XYObservable<RoomKeeper> requestRoomKeeperList(@Query("guid") String guid,
                                                   @Query("pageno") int pageno,
                                                   @Query("pagenum") int pagenum);

    @FormUrlEncoded
    @POST("role/addinroom")
    XYObservable<String> requestAddRoom(@Query("xy_time") String xyTime,
                                        @Query("xy_token") String xyToken,
                                        @Field("tid") String rid,
                                        @Field("xid") String roomId);

    @FormUrlEncoded
    @POST("role/delinroom")
    XYObservable<String> requestDelRoom(@Query("xy_time") String xyTime,
                                        @Query("xy_token") String xyToken,
                                        @Field("tid") String rid,
                                        @Field("xid") String roomId);

    @FormUrlEncoded
    @POST("role/delinroom")
    XYObservable<String> cancelRoomKeeper(@Query("xy_time") String xyTime,
                                          @Query("xy_token") String xyToken,
                                          @Field("tid") String keeperId,
                                          @Field("xid") String rid);

    @FormUrlEncoded
    @POST("room/edit")
    XYObservable<String> roomEdit(@Query("xy_token") String xyToken,
                                  @Query("xy_time") String xyTime,
                                  @Field("xid") String xid,
                                  @Field("name") String name);

    @FormUrlEncoded
    @POST("room/editnotice")
    XYObservable<String> roomEditNotice(@Query("xy_token") String xyToken,
                                        @Query("xy_time") String xyTime,
                                        @Field("notice") String notice);

    @FormUrlEncoded
    @POST("user/editinfo")
    XYObservable<String> signatureEdit(@Query("xy_token") String xyToken,
                                       @Query("xy_time") String xyTime,
                                       @Field("signature") String signature);

    @GET("room/coverstatus")
    XYObservable<CoverStatus> getCoverStatus();

    @FormUrlEncoded
    @POST("room/coverapply")
    XYObservable<String> coverApply(@Query("xy_time") String xyTime,
                                    @Query("xy_token") String xyToken,
                                    @Field("cover") String cover);

    @GET("user/labeltip")
    XYObservable<LabelTip> requestLabelTip(@Query("xy_time") String xyTime,
                                           @Query("xy_token") String xyToken);

    @GET("user/agree")
    XYObservable<Object> requestAgree(@Query("xy_time") String xyTime,
                                      @Query("xy_token") String xyToken);

    @GET("user/agreecheck")
    XYObservable<AgreeCheck> requestAgreeCheck(@Query("xy_time") String xyTime,
                                               @Query("xy_token") String xyToken);
}
