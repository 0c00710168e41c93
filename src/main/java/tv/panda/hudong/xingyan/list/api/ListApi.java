package tv.panda.hudong.xingyan.list.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.list.model.ListModel;
import tv.panda.hudong.xingyan.list.model.NearModel;

/**
 * 星颜列表: rooms, nearby rooms, followed and watched anchors, and the anchor's live check.
 */
public interface ListApi {

    String BASE_URL = "http://m.api.example/";

    /** XYListPresenter: banner 1 asks for the banner rows too. */
    @GET("room/list")
    XYObservable<ListModel> getList(@Query("guid") String guid,
                                    @Query("banner") int banner,
                                    @Query("pageno") int pageno,
                                    @Query("pagenum") int pagenum);

    /** ListPresenter: url is the tab's own endpoint. */
    @GET
    XYObservable<ListModel> getList(@Url String url,
                                    @Query("pageno") int pageno,
                                    @Query("pagenum") int pagenum,
                                    @Query("guid") String guid);

    @GET("room/near")
    XYObservable<NearModel> getNear(@Query("lat") String lat, @Query("lng") String lng);

    @GET("follow/list")
    XYObservable<ListModel> getFollow(@Query("pageno") int pageno, @Query("pagenum") int pagenum);

    /** rids: the anchors' rids, comma separated. */
    @POST("follow/multicancel")
    XYObservable<String> multipleCancelFollow(@Query("xy_time") String xy_time,
                                              @Query("xy_token") String xy_token,
                                              @Query("rids") String rids);

    @GET("history/list?all=1")
    XYObservable<ListModel> getHistory(@Query("pageno") int pageno, @Query("pagenum") int pagenum);

    @POST("history/deleteall")
    XYObservable<String> clearHistory(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token);

    @GET("common/livecheck")
    XYObservable<LiveCheck> getLiveStatus();
}
