/*
 * Retrofit service with one call that reads an activity status for a host, passing the host id as
 * the hostid query parameter.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.ChildrenActiveModel;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ActiveApi {
    @GET("liuyi/acstatus")
    XYObservable<ChildrenActiveModel> requestLiuYiStatus(@Query("hostid") String xid);

    String BASE_URL = "https://activity.api.live.videohost.example/";
}
