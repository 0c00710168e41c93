package tv.panda.hudong.library.biz.hourrank;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface HourRankApi {
    /**
     * Endpoint paths resolve against this base, so the trailing slash must stay.
     */
    String BASE_URL = "https://rank.xingyan.panda.tv/";

    /***
     * 排行榜接口，排行的主体：主播
     *
     * @param hostid 当前房间的主播id
     * @param datatype 排行的时间
     */
    @f(a = "hour/new")
    XYObservable<HourNewModel> getHourNew(@t(a = "hostid") String hostid,
                                          @t(a = "datatype") String datatype,
                                          @t(a = "xy_time") String xy_time,
                                          @t(a = "xy_token") String xy_token,
                                          @t(a = "xtype") String xtype);

    /***
     * 排行榜接口，排行的主体：观众
     *
     * @param hostid 当前房间的主播id
     * @param datatype 排行的时间
     */
    @f(a = "user/hour")
    XYObservable<HourNewModel> getUserNew(@t(a = "hostid") String hostid,
                                          @t(a = "datatype") String datatype,
                                          @t(a = "xy_time") String xy_time,
                                          @t(a = "xy_token") String xy_token);

    /***
     * 排行榜接口
     *
     * @param datahour 排行的时间
     */
    @f(a = "hour/top")
    XYObservable<HourNewModel> getTop(@t(a = "datahour") String datahour);
}
