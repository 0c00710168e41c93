/*
 * Retrofit endpoints for the list screen: the header tabs and banners, a paged room list, rooms
 * near a coordinate, and a live-status check. Each returns an XYObservable typed to its model
 * class, and relative paths resolve against BASE_URL.
 */
package tv.panda.xingyan.list.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.list.model.ListHeaderModel;
import tv.panda.xingyan.list.model.ListModel;
import tv.panda.xingyan.list.model.LiveCheck;
import tv.panda.xingyan.list.model.NearModel;

public interface ListApi {
    static final String BASE_URL = "http://m.api.app.example/";

    @GET(value = "list/header")
    public XYObservable<ListHeaderModel> getHeader();

    /**
     * This method has no fixed path because the caller passes the URL, so one method can serve
     * different list sources. perCount is sent as pagenum and pageIndex as pageno.
     */
    @GET
    public XYObservable<ListModel> getList(@Url String url,
                                           @Query("pagenum") int perCount,
                                           @Query("guid") String guid,
                                           @Query("pageno") int pageIndex);

    @GET(value = "room/near")
    public XYObservable<NearModel> getNear(@Query("lat") String lat,
                                           @Query("lng") String lng);

    @GET(value = "common/livecheck")
    public XYObservable<LiveCheck> getLiveStatus();
}
