/*
 * Declares a Retrofit interface for three GET rank queries that all parse into HourNewModel.
 * hour/new ranks anchors for a host and also sends xtype. user/hour ranks viewers with the same
 * time and token parameters but no xtype. hour/top takes only datahour.
 */
package tv.panda.hudong.library.biz.hourrank;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface HourRankApi {
    String BASE_URL = "https://rank.xingyan.panda.tv/";

    /***
     * 排行榜接口，排行的主体：主播
     *
     * @param hostid 当前房间的主播id
     * @param datatype 排行的时间
     */
    @GET("hour/new")
    XYObservable<HourNewModel> getHourNew(@Query("hostid") String hostid,
                                          @Query("datatype") String datatype,
                                          @Query("xy_time") String xy_time,
                                          @Query("xy_token") String xy_token,
                                          @Query("xtype") String xtype);

    /***
     * 排行榜接口，排行的主体：观众
     *
     * @param hostid 当前房间的主播id
     * @param datatype 排行的时间
     */
    @GET("user/hour")
    XYObservable<HourNewModel> getUserNew(@Query("hostid") String hostid,
                                          @Query("datatype") String datatype,
                                          @Query("xy_time") String xy_time,
                                          @Query("xy_token") String xy_token);

    /***
     * 排行榜接口
     *
     * @param datahour 排行的时间
     */
    @GET("hour/top")
    XYObservable<HourNewModel> getTop(@Query("datahour") String datahour);
}
