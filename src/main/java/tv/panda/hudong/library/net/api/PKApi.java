/*
 * Declares the GET endpoints for anchor PK sessions: random matching, starting, leaving and giving
 * up, host status, the contribution ranking and the co-host member list. Each call sends the
 * xy_time and xy_token pair as query parameters beside its identifiers and returns an XYObservable
 * for the caller to subscribe to. Actions that change state also use GET here, so every argument,
 * the signature included, travels in the URL.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.LianmaiMemberList;
import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RandomPkHostInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface PKApi {
    /**
     * Base for the relative paths below; none of them starts with a slash, so each resolves under
     * this address.
     */
    String BASE_URL = "http://pk.api.live.example/";

    //随机pk
    @GET("random")
    XYObservable<RandomPkHostInfo> randomPk(@Query("guid") String guid, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token);

    //发起pk
    @GET("start")
    XYObservable<String> startPk(@Query("guid") String guid, @Query("sid") String sid, @Query("xy_time") String xy_time,
                                 @Query("xy_token") String xy_token, @Query("type") String type, @Query("v") int version);

    //离开pk
    @GET("leave")
    XYObservable<String> leavePk(@Query("sid") String sid, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token);

    //放弃pk
    @GET("giveup")
    XYObservable<String> giveUpPk(@Query("sid") String sid, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token);

    //获取主播信息
    @GET("status")
    XYObservable<List<PkHostInfo>> getHostInfo(@Query("sid") String sid, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token);


    //获取贡献榜
    @GET("rank")
    XYObservable<PKBillBoard> getContributeList(@Query("sid") String sid, @Query("hostid") String hostId, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token);

    /**
     * Fetches the member list for a session. The int version is sent under the key v, as startPk
     * does.
     */
    @GET("member")
    XYObservable<LianmaiMemberList> requestMember(@Query("guid") String guid, @Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("sid") String sid, @Query("v") int version);

}
