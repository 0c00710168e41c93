/*
 * Declares three GET endpoints on the main site: a paged keyword search, a fixed JSON file of
 * rankings, and a lookup keyed by host.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.SearchGameData;
import tv.panda.hudong.library.bean.YearEndFestivalOscar;
import tv.panda.hudong.library.bean.YearEndFestivalTypeIcon;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface PandaApi {
    String BASE_URL = "http://www.live.example/";

    /**
     * pageno and pagenum are sent as decimal text. A null keyword leaves the keyword parameter out
     * of the query.
     */
    @GET("ajax_search")
    XYObservable<SearchGameData> search(@Query("keyword") String keyword, @Query("pageno") int pageno, @Query("pagenum") int pagenum);

    /**
     * 获得年终盛典颁奖页面信息
     */
    @GET("cmstatic/starlight/allrank_top100.json")
    XYObservable<List<YearEndFestivalTypeIcon>> getFestivalList();

    /**
     * 获得奥斯卡信息
     */
    @GET("get_starlight_oscar")
    XYObservable<YearEndFestivalOscar> getOscar(@Query("hostid") String hostId);

}
