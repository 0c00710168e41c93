/*
 * Retrofit interface declaring one GET request for device configuration. It returns the raw
 * response body as a String wrapped in XYObservable.
 */
package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.xingyan_glue.net.rxjava.observable.XYObservable;

public interface CollectApi {
    String BASE_URL = "http://collect.streaming.example/";

    /**
     * Because dev is marked encoded, Retrofit does not percent-encode it, so callers must pass an
     * already encoded value.
     */
    @GET("device/api/getDeviceConf")
    XYObservable<String> requestSwitchConf(@Query(value = "dev", encoded = true) String dev,
                                           @Query("devType") String devType,
                                           @Query("t") String t,
                                           @Query("token") String token);
}
