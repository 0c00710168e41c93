/*
 * Retrofit service for fan team features. The use, clear, setname and buy calls carry the
 * xy_time/xy_token pair in the query string. The remaining calls send only hostid, or paging
 * values, with no token pair.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.FansTeamFansInfoModel;
import tv.panda.hudong.library.model.FansTeamFansRankModel;
import tv.panda.hudong.library.model.FansTeamUserBadgeListModel;
import tv.panda.hudong.library.model.FansTeamUserBuyModel;
import tv.panda.hudong.library.model.FansTeamUserCurrentModel;
import tv.panda.hudong.library.model.FansTeamUserInfoModel;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface FansTeamApi {
    String BASE_URL = "https://fans.api.live.videohost.example/";

    /**
     * Returns a Boolean; requestFansTeamUserClear takes the same parameters and differs only in
     * path.
     */
    @GET("user/use")
    XYObservable<Boolean> requestFansTeamUserUse(@Query("hostid") String hostID, @Query("xy_time") String xyTime, @Query("xy_token") String xyToken);

    @GET("user/clear")
    XYObservable<Boolean> requestFansTeamUserClear(@Query("hostid") String hostID, @Query("xy_time") String xyTime, @Query("xy_token") String xyToken);

    /**
     * Sends name as a query value on a GET and takes no hostid.
     */
    @GET("fans/setname")
    XYObservable<Boolean> requestFansTeamFansSetName(@Query("name") String name, @Query("xy_time") String xyTime, @Query("xy_token") String xyToken);

    @GET("user/buy")
    XYObservable<FansTeamUserBuyModel> requestFansTeamUserBuy(@Query("hostid") String hostID, @Query("xy_time") String xyTime, @Query("xy_token") String xyToken);

    /**
     * Pages with the integers pageno and pagenum, and sends no host or token values.
     */
    @GET("user/badgelist")
    XYObservable<FansTeamUserBadgeListModel> requestFansTeamUserBadgeList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    @GET("fans/info")
    XYObservable<FansTeamFansInfoModel> requestFansTeamFansInfo(@Query("hostid") String hostID);

    @GET("user/current")
    XYObservable<FansTeamUserCurrentModel> requestFansTeamUserCurrent(@Query("hostid") String hostID);

    @GET("user/info")
    XYObservable<FansTeamUserInfoModel> requestFansTeamUserInfo(@Query("hostid") String hostID);

    @GET("fans/rank")
    XYObservable<FansTeamFansRankModel> requestFansTeamAnchorRank(@Query("hostid") String hostID);
}
