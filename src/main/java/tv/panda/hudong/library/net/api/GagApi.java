/*
 * Retrofit service for getting, setting and deleting gag entries. Each call is a form POST with
 * the xy_time/xy_token pair in the query string and rid and xid in the body. Only requestSetGag
 * adds hostid.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface GagApi {
    String BASE_URL = "http://gag.live.videohost.example/";

    /**
     * All three replies are typed as String.
     */
    @FormUrlEncoded
    @POST("gag/get")
    XYObservable<String> requestGaget(@Query("xy_time") String xyTime,
                                      @Query("xy_token") String xyToken,
                                      @Field("rid") String rid,
                                      @Field("xid") String xid);

    @FormUrlEncoded
    @POST("gag")
    XYObservable<String> requestSetGag(@Query("xy_time") String xyTime,
                                       @Query("xy_token") String xyToken,
                                       @Field("rid") String rid,
                                       @Field("xid") String xid,
                                       @Field("hostid") String hostId);

    /**
     * Sends the same fields as requestGaget, posted to the delete path.
     */
    @FormUrlEncoded
    @POST("gag/delete")
    XYObservable<String> requestDelGag(@Query("xy_time") String xyTime,
                                       @Query("xy_token") String xyToken,
                                       @Field("rid") String rid,
                                       @Field("xid") String xid);
}
