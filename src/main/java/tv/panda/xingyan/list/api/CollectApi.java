/*
 * Retrofit declaration of a GET request that reports a device's GPS position to the collect host
 * in BASE_URL. It sends room id, device fields, GUID, t and token as query parameters.
 */
package tv.panda.xingyan.list.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface CollectApi {
    static final String BASE_URL = "https://collect.app.example/";

    /**
     * dev is marked encoded, so Retrofit sends it as given and the caller has to pass an already
     * URL-encoded value. The raw XYObservable carries no response type.
     */
    @GET("device/api/setGps")
    public XYObservable dotLocation(@Query("rid") String rid,
                                    @Query(value = "dev", encoded = true) String dev,
                                    @Query("devType") String devType,
                                    @Query("gps") String gps,
                                    @Query("guid") String guid,
                                    @Query("t") String t,
                                    @Query("token") String token);
}
