/*
 * Retrofit service for guard data: badge state, welfare receipt, the user's own guards, a host's
 * guards and the guard list. Every call is a GET that carries the xy_time/xy_token pair. Most
 * calls also pass hostid, and the list call adds xid.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.biz.card.GuardList;
import tv.panda.hudong.library.biz.card.GuardMyResult;
import tv.panda.hudong.library.model.GuardHostResult;
import tv.panda.hudong.library.model.GuardState;
import tv.panda.hudong.library.model.WelfareInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface GuardApi {
    /**
     * The address has no path, so the relative paths below resolve from the host root.
     */
    String BASE_URL = "http://guard.live.videohost.example";

    @GET("guard/badge")
    XYObservable<GuardState> requestGuardState(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("hostid") String hostId);


    /**
     * Takes type instead of hostid and returns a list of WelfareInfo.
     */
    @GET("welfare/receive")
    XYObservable<List<WelfareInfo>> requestReceiveWelfare(@Query("xy_time") String xyTime,
                                                                   @Query("xy_token") String xyToken,
                                                                   @Query("type") String type);

    /**
     * The only call here that takes no host id.
     */
    @GET("guard/my")
    XYObservable<GuardMyResult> requestGuardMy(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken);


    @GET("guard/host")
    XYObservable<GuardHostResult> requestGuardHost(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("hostid") String hostId);


    @GET("guard")
    XYObservable<GuardList> requestGuardList(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("hostid") String hostId, @Query("xid") String xid);

}
