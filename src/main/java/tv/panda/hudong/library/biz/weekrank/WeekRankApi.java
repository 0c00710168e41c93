/*
 * Declares the weekly-rank status request; the presenter turns its int xtype into the string query
 * value.
 */
package tv.panda.hudong.library.biz.weekrank;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface WeekRankApi {

    String BASE_URL = "https://rank.xingyan.panda.tv/";

    @GET("zhoubang/status")
    XYObservable<WeekRankBean> getStatus(
            @Query("hostid") String hostid,
            @Query("xtype") String xtype);
}
