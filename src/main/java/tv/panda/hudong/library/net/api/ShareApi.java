/*
 * Declares form posts to index. Each sends the xy_time and xy_token pair as query parameters and
 * xid and type as body fields.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ShareApi {
    String BASE_URL = "http://share.live.example/";

    @FormUrlEncoded
    @POST("index")
    XYObservable postShare(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Field("xid") String xid, @Field("type") String type);

    /**
     * Same endpoint with an extra vid form field; Java picks this overload by argument count.
     */
    @FormUrlEncoded
    @POST("index")
    XYObservable postShare(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Field("xid") String xid, @Field("type") String type, @Field("vid") String vid);

}
