/*
 * Retrofit interface for the room list screen: each method maps to an HTTP endpoint relative to
 * BASE_URL and returns an XYObservable that callers subscribe to with startSub. Fixed query
 * parameters are written into the path strings, while paging values and tokens come in as @Query
 * arguments.
 */
package tv.panda.hudong.xingxiu.list.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingxiu.list.model.ListModel;

public interface ListApi {

    String BASE_URL = "http://m.api.example/";

    /**
     * Always asks for xtype=1; ListPresenter passes banner=1 and pagenum=200.
     */
    @GET("room/list?xtype=1")
    XYObservable<ListModel> getList(@Query("guid") String guid,
                                    @Query("banner") int banner,
                                    @Query("pageno") int pageno,
                                    @Query("pagenum") int pagenum);

    @POST("history/deleteall")
    XYObservable<String> clearHistory(
            @Query("xy_time") String xy_time,
            @Query("xy_token") String xy_token);

    @GET("history/list?all=1")
    XYObservable<ListModel> getHistory(@Query("pageno") int pageno,
                                              @Query("pagenum") int pagenum);

    @GET("follow/list?pageno=1&pagenum=1&all=1&status=1")
    XYObservable<ListModel> getFollowStatus();

    @GET("follow/alllist")
    XYObservable<ListModel> getFollowAllList(@Query("pageno") int pageno,
                                                       @Query("pagenum") int pagenum);

    @GET("common/livecheck")
    XYObservable<LiveCheck> getLiveStatus();

}
