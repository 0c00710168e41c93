/*
 * Reads and writes user settings: getUserConfig fetches a UserConfig with no parameters, and
 * setUserConfig posts one key and an int value as form fields, with xy_time and xy_token in the
 * query.
 */
package tv.panda.hudong.xingyan.anchor.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.UserConfig;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface UserApi {

    String BASE_URL="http://m.api.liveshow.example/user/";


    @GET("myconf")
    XYObservable<UserConfig> getUserConfig();

    @POST("setconf")
    @FormUrlEncoded
    XYObservable<String> setUserConfig(@Query("xy_time") String timeStamp, @Query("xy_token") String token, @Field("key")String key, @Field("value")int value);
}
