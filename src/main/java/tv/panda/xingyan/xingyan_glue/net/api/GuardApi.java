package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.xingyan_glue.model.GuardState;

/**
 * 守护相关接口
 */

public interface GuardApi {
    /**
     * Declares one Retrofit GET for guard/badge. It passes the xy_time/xy_token pair and the host
     * id as query parameters and declares a GuardState result.
     */
    String BASE_URL = "https://guard.live.example";

    @GET("guard/badge")
    XYObservable<GuardState> requestGuardState(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Query("hostid") String hostId
    );
}
