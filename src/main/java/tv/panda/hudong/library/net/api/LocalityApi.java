/*
 * Retrofit service with two GET calls that each return a Locality. One sends sign along with the
 * xy_token/xy_time pair, and the other sends only the pair.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.Locality;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface LocalityApi {
    /**
     * xy_token is declared before xy_time here, the reverse of the other services. Retrofit binds
     * values by annotation, so only the order of callers' arguments is affected.
     */
    @GET("Trbpbqr/ercbeg")
    XYObservable<Locality> localityUploadOpen(@Query("sign") String sign,
                                              @Query("xy_token") String xyToken,
                                              @Query("xy_time") String xyTime);

    @GET("Abgzvar/pybfr")
    XYObservable<Locality> localityUploadClose(@Query("xy_token") String xyToken,
                                               @Query("xy_time") String xyTime);

    String BASE_URL = "https://locality.live.videohost.example/";
}
