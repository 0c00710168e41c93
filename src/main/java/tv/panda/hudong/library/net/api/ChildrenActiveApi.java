/*
 * Retrofit interface: GET liuyi/acstatus with the host id as the hostid query parameter, returned
 * as an XYObservable of ChildrenActiveModel.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.ChildrenActiveModel;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ChildrenActiveApi {

    String BASE_URL = "https://activity.api.streaming.example/";


    @GET("liuyi/acstatus")
    XYObservable<ChildrenActiveModel> requestAcStatus(@Query("hostid") String hostId);
}
