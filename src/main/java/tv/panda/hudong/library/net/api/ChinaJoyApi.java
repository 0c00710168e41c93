/*
 * Retrofit service for event ranking endpoints: two status reads by hostid and two form POSTs that
 * submit a card count for a host.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.ChinaJoyCardCount;
import tv.panda.hudong.library.bean.ChinaJoyStatus;
import tv.panda.hudong.library.bean.YearEndFestival;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ChinaJoyApi {
    String BASE_URL = "https://comact.api.live.videohost.example/";

    @GET("cj2018/rank/status")
    XYObservable<ChinaJoyStatus> getStatus(@Query("hostid") String hostId);

    /**
     * Takes the same hostid query as getStatus but uses a different event path and response type.
     */
    @GET("star2018/rank/status")
    XYObservable<YearEndFestival> getFestivalData(@Query("hostid") String hostId);

    /**
     * This call is form-encoded: hostid and count go in the body, while xy_time and xy_token stay
     * in the query string. sendRepute splits its values the same way.
     */
    @FormUrlEncoded
    @POST("cj2018/cards/weight")
    XYObservable<ChinaJoyCardCount> sendWeight(@Field("hostid") String hostId, @Field("count") String count, @Query("xy_time") String xyTime, @Query("xy_token") String xyToken);

    @FormUrlEncoded
    @POST("cj2018/cards/repute")
    XYObservable<ChinaJoyCardCount> sendRepute(@Field("hostid") String hostId, @Field("count") String count, @Query("xy_time") String xyTime, @Query("xy_token") String xyToken);

}
