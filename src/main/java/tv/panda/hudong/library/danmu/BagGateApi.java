package tv.panda.hudong.library.danmu;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface BagGateApi {
    /**
     * The trailing '/' lets the relative endpoint path resolve under this base.
     */
    String BASE_URL = "https://bag.gate.live-platform.example/";

    @f(a = "api/bag/wcnum")
    XYObservable<WcNum> requestWcNum(@t(a = "__plat") String pt);
}
