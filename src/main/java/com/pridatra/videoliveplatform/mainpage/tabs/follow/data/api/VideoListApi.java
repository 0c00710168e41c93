/*
 * Declares two Retrofit endpoints that return a page of videos as VideoListBean: one filtered by
 * category and day, one by category alone.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api;

import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.VideoListBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface VideoListApi {
    /**
     * pt_sign and pt_time are passed in as ready strings; VideoListRequest takes both from
     * TokenCache when it is built.
     */
    @GET("/api/dailyvod")
    rx.Observable<FetcherResponse<VideoListBean>> fetchDailyVideos(@Query("cate") String category, @Query("day") String day,
                                                       @Query("pageno") int page, @Query("pagenum") int pagenum,
                                                       @Query("pt_sign") String sign, @Query("pt_time") String time);

    /**
     * Same as the daily call without the day parameter.
     */
    @GET("/api/categoryvideos")
    rx.Observable<FetcherResponse<VideoListBean>> fetchCategoryVideos(@Query("cate") String category, @Query("pageno") int page,
                                                          @Query("pagenum") int pagenum, @Query("pt_sign") String sign,
                                                          @Query("pt_time") String time);
}
