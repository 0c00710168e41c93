/*
 * Declares a single GET endpoint, remind/list, that sends the xy_time and xy_token pair and
 * returns a RedMindModel.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.RedMindModel;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * 红点提醒接口
 */
public interface RedMindApi {
    String BASE_URL = "http://dotremind.api.live.example/";
    @GET("remind/list")
    XYObservable<RedMindModel> remind(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token);
}
