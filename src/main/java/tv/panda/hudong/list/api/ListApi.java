/*
 * Declares the Retrofit GET endpoints for the list screens. Each method maps to a relative path,
 * with fixed filters written into the path and paging values added as query parameters, and yields
 * an XYObservable of the parsed model.
 */
package tv.panda.hudong.list.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.model.list.ListAd;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.list.model.HeaderModel;
import tv.panda.hudong.list.model.ListModel;

public interface ListApi {
    String BASE_URL = "http://m.api.liveshow.example/";

    @GET("list/act")
    XYObservable<ListAd> requestListAd();

    @GET("list/pk")
    XYObservable<ListModel> requestPK();

    @GET("list/host?type=newer")
    XYObservable<ListModel> requestNewer(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    @GET("video/list")
    XYObservable<ListModel> requestVideo(@Query("pageno") int pageNo, @Query("pagenum") int pageNum, @Query("rand") int rand);

    /**
     * This endpoint and the next two share the room/list path and banner=1, and differ only in the
     * fixed xtype value of 2, 1 or 0.
     */
    @GET("room/list?xtype=2&banner=1")
    XYObservable<ListModel> requestXingYan(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    @GET("room/list?xtype=1&banner=1")
    XYObservable<ListModel> requestXingXiu(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    @GET("room/list?xtype=0&banner=1")
    XYObservable<ListModel> requestRecommend(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    /**
     * Unlike the other room/list calls, banner is passed by the caller as a string rather than
     * fixed in the path, and ptype=2 is fixed alongside xtype=2.
     */
    @GET("room/list?xtype=2&ptype=2")
    XYObservable<ListModel> requestRadio(@Query("pageno") int pageNo, @Query("pagenum") int pageNum, @Query("banner") String banner);

    @GET("common/livecheck")
    XYObservable<LiveCheck> getLiveStatus(@Query("logincheck") int loginCheck);

    @GET("common/header")
    XYObservable<HeaderModel> requestHeader();
}
