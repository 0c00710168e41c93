/*
 * Retrofit service for guess games identified by gid: reading a game, joining with a guess, and
 * paging logs. Both log methods use the same guess/log path, one filtered by hostid and one by
 * rid, and both page by the integers page and size.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.biz.guess.GuessBean;
import tv.panda.hudong.library.biz.guess.GuessLogBean;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface GuessApi {
    String BASE_URL = "https://game.api.live.videohost.example";

    /**
     * Takes no token pair; gid alone identifies the game.
     */
    @GET("guess/get")
    XYObservable<GuessBean> requestGuessGet(@Query("gid") String gid);

    /**
     * A GET that sends guessnumber and option as query values along with the token pair.
     */
    @GET("guess/join")
    XYObservable<GuessBean> sendGuessBamboo(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken,
                                            @Query("gid") String gid, @Query("guessnumber") String guessnumber,
                                            @Query("option") String option);

    @GET("guess/log")
    XYObservable<GuessLogBean> requestGuessHostLog(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken,
                                                   @Query("gid") String gid, @Query("hostid") String hostid,
                                                   @Query("page") int page, @Query("size") int size);

    @GET("guess/log")
    XYObservable<GuessLogBean> requestGuessUserLog(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken,
                                                   @Query("gid") String gid, @Query("rid") String rid,
                                                   @Query("page") int page, @Query("size") int size);
}
