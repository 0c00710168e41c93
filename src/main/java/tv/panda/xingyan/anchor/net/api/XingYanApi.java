package tv.panda.xingyan.anchor.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.anchor.model.AgreeCheck;
import tv.panda.xingyan.anchor.model.CoverStatus;
import tv.panda.xingyan.anchor.model.LabelTip;
import tv.panda.xingyan.anchor.model.RoomKeeper;
import tv.panda.xingyan.anchor.model.ShareContent;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.TokenData;

public interface XingYanApi {

    String BASE_URL = "http://m.api.streaming.example/";

    @GET(value = "token/get")
    XYObservable<TokenData> refreshToken();

    @GET(value = "room/coverstatus")
    XYObservable<CoverStatus> getCoverStatus();

    @FormUrlEncoded
    @POST(value = "room/coverapply")
    XYObservable<String> coverApply(
            @Query(value = "xy_time") String time,
            @Query(value = "xy_token") String token,
            @Field(value = "cover") String cover);

    /**
     * 获取房间管理员列表
     *
     * @param rid      房间号
     * @param pageno   页码
     * @param pagenum  每页数量
     * @return RoomKeeper
     */
    @GET(value = "role/managerlist")
    XYObservable<RoomKeeper> requestRoomKeeperList(
            @Query(value = "guid") String rid,
            @Query(value = "pageno") int pageno,
            @Query(value = "pagenum") int pagenum);

    /**
     * 取消房间管理员
     *
     * @param xid    房间号
     * @param uid    用户uid
     * @return result
     */
    @FormUrlEncoded
    @POST(value = "role/delinroom")
    XYObservable<String> cancelRoomKeeper(
            @Query(value = "xy_time") String time,
            @Query(value = "xy_token") String token,
            @Field(value = "xid") String xid,
            @Field(value = "tid") String uid);

    /**
     * 编辑用户签名
     *
     * @param token     token
     * @param signature 签名
     * @return xyobservable
     */
    @FormUrlEncoded
    @POST(value = "user/editinfo")
    XYObservable<String> signatureEdit(
            @Query(value = "xy_token") String token,
            @Query(value = "xy_time") String time,
            @Field(value = "signature") String signature);

    /**
     * 获取房间详细信息
     *
     * @param xid    房间号
     * @return roombaseinfo
     */
    @GET(value = "room/baseinfo")
    XYObservable<RoomBaseInfo> requestBaseinfo(
            @Query(value = "xid") String xid
    );

    /**
     * 标签提示接口
     *
     * @param xy_time  时间戳
     * @param xy_token token
     * @return labelinfo
     */
    @GET(value = "user/labeltip")
    XYObservable<LabelTip> requestLabelTip(@Query(value = "xy_time") String xy_time,
                                           @Query(value = "xy_token") String xy_token
    );

    /**
     * 获取协议同意的接口
     *
     * @param xy_time  时间戳
     * @param xy_token token
     * @return xyObservable
     */
    @GET(value = "user/agree")
    XYObservable<Object> requestAgree(@Query(value = "xy_time") String xy_time,
                                      @Query(value = "xy_token") String xy_token
    );

    /**
     * 协议同意检测接口
     *
     * @param xy_time  时间戳
     * @param xy_token token
     * @return agreecheckinfo
     */
    @GET(value = "user/agreecheck")
    XYObservable<AgreeCheck> requestAgreeCheck(@Query(value = "xy_time") String xy_time,
                                      @Query(value = "xy_token") String xy_token
    );

    /**
     * 编辑房间名字
     *
     * @param xy_token  token
     * @param xy_time  时间戳
     * @param xid
     * @param name   房间名
     * @return xyObservable
     */
    @FormUrlEncoded
    @POST(value = "room/edit")
    XYObservable<String> roomEdit(
                                  @Query(value = "xy_token") String xy_token,
                                  @Query(value = "xy_time") String xy_time,
                                  @Field(value = "xid") String xid,
                                  @Field(value = "name") String name
    );
    /**
     * 获取分享文本
     *
     * @return ShareContent
     */
    @GET(value = "common/toolshare")
    XYObservable<ShareContent> getShareContent();


    /**
     * 房间临时状态
     *
     * @param xid 房间 id
     * @param hostid 主播 id
     */
    @GET(value = "room/tempstatus")
    XYObservable<RoomTempStatusInfo> requestRoomTempStatus(
            @Query(value = "xid") String xid,
            @Query(value = "hostid") String hostid
    );
}
