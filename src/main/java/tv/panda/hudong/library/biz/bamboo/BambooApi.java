/*
 * Declares the Retrofit endpoints for the bamboo service, relative to BASE_URL. Each returns an
 * XYObservable and each sends the stored xy_time and xy_token pair as query parameters. Two
 * methods post to the same receive path, the second one adding code and captcha_key form fields.
 */
package tv.panda.hudong.library.biz.bamboo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface BambooApi {

    public static final String BASE_URL = "https://bamboo.live.example/";

    /**
     * Fetches the bamboo state for a user id; the Accept headers are fixed in the annotation
     * rather than passed per call.
     */
    @GET("init")
    @Headers({
            "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
            "Accept-Encoding: gzip, deflate, sdch"}
    )
    XYObservable<BambooInit> refreshBambooInitData(@Query("xid") String xid, @Query("xy_time") String xy_time,
                                                   @Query("xy_token") String xy_token);


    @FormUrlEncoded
    @Headers({
            "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
            "Accept-Encoding: gzip, deflate, sdch"}
    )
    @POST("receive")
    XYObservable<Object> requestStarReceive(@Header("t") String tokenMd5, @Query("xy_time") String xy_time,
                                            @Query("xy_token") String xy_token, @Field("xid") String xid,
                                            @Field("hostid") String hostid, @Field("token") String token, @Field("status") String status);

    /**
     * Same receive request, with code and captcha_key appended to the form body.
     */
    @Headers({
            "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
            "Accept-Encoding: gzip, deflate, sdch"}
    )
    @FormUrlEncoded
    @POST("receive")
    XYObservable<Object> requestReceiveStar(@Header("t") String tokenMd5, @Query("xy_time") String xy_time,
                                            @Query("xy_token") String xy_token, @Field("xid") String xid,
                                            @Field("hostid") String hostid, @Field("token") String token, @
            Field("status") String status, @Field("code") String code, @Field("captcha_key") String captcha_key);

    @Headers({
            "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
            "Accept-Encoding: gzip, deflate, sdch"}
    )
    @GET("bambooconf")
    XYObservable<BambooConf> requestBambooConf(@Query("xy_time") String xy_time,
                                               @Query("xy_token") String xy_token);


    /**
     * Sends every value, the int send_number included, as query parameters of a GET rather than as
     * a form body.
     */
    @GET("give")
    XYObservable<Object> requestGiveBamboo(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token,
                                           @Query("xid") String xid, @Query("hostid") String hostid,
                                           @Query("send_number") int sendNumber, @Query("video_id") String videoId,
                                           @Query("video_time") String videoTime);

    @GET("getnum")
    XYObservable<BambooNum> getStarNum(@Query("xy_time") String xy_time,
                                       @Query("xy_token") String xy_token);

}
