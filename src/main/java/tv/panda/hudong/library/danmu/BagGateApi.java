/*
 * Retrofit interface that fetches a count wrapped in WcNum, sending the platform value as the
 * __plat query parameter.
 */
package tv.panda.hudong.library.danmu;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface BagGateApi {
    String BASE_URL = "https://bag.gate.live-platform.example/";

    @GET("api/bag/wcnum")
    XYObservable<WcNum> requestWcNum(@Query("__plat") String pt);
}
