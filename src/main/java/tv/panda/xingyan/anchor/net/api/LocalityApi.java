/*
 * Retrofit interface with two GET calls on the locality host, both returning a Locality.
 */
package tv.panda.xingyan.anchor.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.anchor.model.Locality;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface LocalityApi {

    String BASE_URL = "https://locality.streaming.example/";

    /**
     * Sends only token and time.
     */
    @GET(value = "Abgzvar/pybfr")
    XYObservable<Locality> localityUploadClose(@Query(value = "xy_token") String token,  @Query(value = "xy_time") String time);

    /**
     * Adds a sign query parameter ahead of token and time.
     */
    @GET(value = "Trbpbqr/ercbeg")
    XYObservable<Locality> localityUploadOpen(@Query(value = "sign") String sign,@Query(value = "xy_token") String token,  @Query(value = "xy_time") String time);


}
