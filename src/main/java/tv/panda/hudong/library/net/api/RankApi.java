/*
 * Declares two ranking GET endpoints; the caller picks their first path segment through {method}.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * Retrofit URL-encodes the method argument into the path, so "week" yields week/new or
 * week/xingxiu. A null method makes the call throw.
 */
public interface RankApi {
    String BASE_URL = "http://rank.live.example/";

    /**
     * 请求星颜排行榜
     */
    @GET("{method}/new")
    XYObservable<RankData> requestXingyan(@Path("method") String method, @Query("hostid") String hostid, @Query
            ("xy_time") String xy_time, @Query("xy_token") String xy_token);

    /**
     * 请求星秀排行榜
     */
    @GET("{method}/xingxiu")
    XYObservable<RankData> requestXingxiu(@Path("method") String method, @Query("hostid") String hostid, @Query
            ("xy_time") String xy_time, @Query("xy_token") String xy_token);
}
