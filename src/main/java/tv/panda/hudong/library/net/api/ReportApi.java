/*
 * Declares one GET endpoint, index/report, that takes only an xid query parameter and returns a
 * String.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ReportApi {
    String BASE_URL = "http://report.api.live.example/";

    @GET("index/report")
    XYObservable<String> requestReport(@Query("xid") String xid);

}
