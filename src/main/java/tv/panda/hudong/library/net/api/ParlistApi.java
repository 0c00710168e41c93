/*
 * Declares the parcel-gift endpoints: a count lookup keyed by host, and two list fetches, one of
 * them for the headline banner. Each sends the xy_time and xy_token pair as query parameters.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * 主力礼物API
 */
public interface ParlistApi {
    String BASE_URL = "http://parlist.live.example/";

    /**
     * The anchorId argument is sent under the query key hostid, and xtype is sent as a string. A
     * null argument leaves its parameter out.
     */
    @GET("list")
    XYObservable<List<ParcelCount>> requestMainAndXYParcelCount(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("hostid") String anchorId, @Query("xtype") String xtype);
    /**
     * 获取主力礼物列表
     */
    @GET("gift")
    XYObservable<List<ParcelInfo>> requestMainAndXYParcelList(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token);


    /**
     * 获取广电台头飘屏主力礼物列表
     */
    @GET("gift_headlines")
    XYObservable<List<ParcelInfo>> requestMainAndXYParcelListForHeadLine(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token);

}
