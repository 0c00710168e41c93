package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;

public interface ReportApi {
    /**
     * Declares one Retrofit GET that sends xid to index/report as a query parameter, without the
     * token pair, and declares a String result.
     */
    String BASE_URL = "http://report.api.live.example/";

    @GET("index/report")
    XYObservable<String> requestReport(
            @Query("xid") String xid
    );


}
