/*
 * Declares the Retrofit endpoints for an anchor PK: requesting a list of opponents, starting,
 * leaving or giving up a PK, reading both sides' status, and reading the contribution rank. Each
 * method returns an XYObservable of the parsed body. Parameter names do not always match their
 * query keys, so go by the @Query strings. In requestMember, the argument named xy_token is sent
 * as xy_time and caller is sent as xy_token. In getContributeList, guestid is sent as hostid.
 * Retrofit leaves out any query whose argument is null.
 */
package tv.panda.hudong.xingyan.anchor.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.LianmaiMemberList;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.bean.PKBillBoard;

/**
 * 主播PK接口封装
 */
public interface HostPkApi {

    /**
     * Relative paths such as "member" resolve against this base, and Retrofit requires the
     * trailing slash, so keep it if the host changes.
     */
    String BASE_URL = "https://pk.api.xingyan.panda.tv/";

    /**
     * 匹配PK对手
     * @param hostid 房间号
     * @param xy_token 鉴权
     */
    @GET("member")
    XYObservable<LianmaiMemberList> requestMember(@Query("guid") String hostid, @Query("xy_time") String xy_token,
                                         @Query("xy_token") String caller, @Query("sid") String sid);

    /**
     * 主播主动离开pk
     * @param hostid 房间号
     * @param xy_token 鉴权
     */
    @GET("leave")
    XYObservable<String> leavePk(@Query("sid") String hostid, @Query("xy_time") String xy_token,
                                  @Query("xy_token") String caller);

    /**
     * 放弃pk
     * @param hostid 房间号
     * @param xy_token 鉴权
     */
    @GET("giveup")
    XYObservable<String> giveUpPk(@Query("sid") String hostid, @Query("xy_time") String xy_token,
                                  @Query("xy_token") String caller);

    /**
     * 开启pk
     * @param guid 对方roomId
     */
    @GET("start")
    XYObservable<String> startPk(@Query("guid") String guid, @Query("sid") String sid, @Query("xy_time") String xy_token,
                                  @Query("xy_token") String caller);

    /**
     * 获取PK状态和双方信息
     */
    @GET("status")
    XYObservable<List<PkHostInfo>> getHostInfo(@Query("sid") String hostid, @Query("xy_time") String xy_token,
                                               @Query("xy_token") String caller);

    /**
     * 贡献榜
     */
    @GET("rank")
    XYObservable<PKBillBoard> getContributeList(@Query("sid") String hostid, @Query("hostid") String guestid,
                                                @Query("xy_time") String xy_token, @Query("xy_token") String caller);

}
