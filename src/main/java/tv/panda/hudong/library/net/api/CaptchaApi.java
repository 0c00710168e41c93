/*
 * Retrofit service that fetches a captcha as an AuthCode. It passes the caller's xy_time/xy_token
 * pair, the integer rid and rn values, and a sign string that the caller supplies.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface CaptchaApi {
    String BASE_URL = "http://captcha.api.live.videohost.example/";

    @GET("index.php")
    XYObservable<AuthCode> getCaptchaCode(@Query("xy_time") String xyTime
            , @Query("xy_token") String xyToken
            , @Query("rid") int rid
            , @Query("rn") int rn
            , @Query("sign") String sign);
}
