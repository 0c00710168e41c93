/*
 * Declares Retrofit GET calls for a host's guard badge state and for welfare claims, both carrying
 * the caller's xy_time and xy_token query pair.
 */
package tv.panda.hudong.xingyan.liveroom.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.liveroom.model.GuardState;
import tv.panda.hudong.xingyan.liveroom.model.WelfareInfo;

public interface GuardApi {
    String BASE_URL = "https://guard.live.example";

    @GET("guard/badge")
    XYObservable<GuardState> requestGuardState(@Query("xy_time") String utime, @Query("xy_token") String utoken, @Query("hostid") String hostId);

    /**
     * Welfare is claimed by type rather than by host, and the reply parses as a list of
     * WelfareInfo.
     */
    @GET("welfare/receive")
    XYObservable<List<WelfareInfo>> requestReceiveWelfare(@Query("xy_time") String utime, @Query("xy_token") String utoken, @Query("type") String type);
}
