/*
 * Retrofit interface for using props: a top card, a common prop, exchanging star parts, and week
 * cards. Each call sends xy_time and xy_token as query parameters and returns an XYObservable;
 * calls typed Object leave the response body unmapped.
 */
package tv.panda.hudong.xingyan.liveroom.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.model.StarConsumModel;
import tv.panda.hudong.xingyan.liveroom.model.WeekCardInfo;

/**
 * API - 道具
 */
public interface PropApi {
    String BASE_URL = "https://prop.api.example/";

    @GET("topcard/use")
    XYObservable<Object> requestUseTopCard(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("xid") String xid, @Query("bid") String bid);

    @GET("common/use")
    XYObservable<Object> requestUseCommon(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("bid") String bid, @Query("type") String type);

    /**
     * num is sent as a string, and the result is parsed into a StarConsumModel.
     */
    @GET("part/use")
    XYObservable<StarConsumModel> requestExchangStarPart(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken, @Query("bid") String bid, @Query("num") String num);

    /**
     * Takes only the time and token, and returns a list of WeekCardInfo entries.
     */
    @GET("weekcard/use")
    XYObservable<List<WeekCardInfo>> requestUseWeekcard(@Query("xy_time") String xyTime, @Query("xy_token") String xyToken);


}
