/*
 * Declares one Retrofit GET that looks up a host's status, passing the host id as the "hostid"
 * query parameter.
 */
package tv.panda.hudong.xingyan.liveroom.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.liveroom.model.AssemblyHostStatusInfo;

public interface AssemblyApiApi {

    String BASE_URL = "https://assembly.api.live.example/";

    @GET("host/status")
    XYObservable<AssemblyHostStatusInfo> requestHostStatus(@Query("hostid") String hostId);
}
