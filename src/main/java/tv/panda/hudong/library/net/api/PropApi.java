/*
 * Declares GET endpoints that use items: star parts, experience cards, hero cards, common items,
 * top cards and week cards. Every call puts the xy_time and xy_token pair first in the query
 * string. It follows them with item identifiers such as bid, goods_id or giftid. The result type
 * varies by endpoint, from a model to Boolean, Object or a list.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.StarConsumModel;
import tv.panda.hudong.library.model.WeekCardInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * Every parameter is typed String, counts such as num included, so callers format numbers
 * themselves. Retrofit leaves out any parameter passed as null.
 */
public interface PropApi {
    /**
     * Relative paths below, such as part/use and bag/use, are appended after this address's
     * trailing slash.
     */
    String BASE_URL = "http://prop.api.live.example/";

    /**
     * 物品使用
     */
    @GET("part/use")
    XYObservable<StarConsumModel> requestExchangStarPart(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("bid") String bid,
                                                         @Query("giftid") String giftid, @Query("num") String num, @Query("xtype") String xtype);

    /**
     * 使用体验卡
     */
    @GET("bag/use")
    XYObservable<String> requestExperienceCard(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("hostid") String hostid,
                                               @Query("roomid") String roomid, @Query("goods_id") String goods_id, @Query("panda_expire") String panda_expire,
                                               @Query("__plat") String __plat);

    /**
     * 使用英雄卡
     */
    @GET("herocard/use")
    XYObservable<Boolean> requestHeroCardUse(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("hostid") String hostid,
                                             @Query("roomid") String roomid, @Query("goods_id") String goods_id, @Query("panda_pid") String pandaPid, @Query("panda_expire") String panda_expire);

    /**
     * 使用普通物品
     */
    @GET("common/use")
    XYObservable<Object> requestUseCommon(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("bid") String bid,
                                          @Query("type") String type);

    /**
     * 使用置顶卡
     */
    @GET("topcard/use")
    XYObservable<Object> requestUseTopCard(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("xid") String xid,
                                           @Query("bid") String bid);
    /**
     * 使用周卡
     */
    @GET("weekcard/use")
    XYObservable<List<WeekCardInfo>> requestUseWeekcard(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token);

}
