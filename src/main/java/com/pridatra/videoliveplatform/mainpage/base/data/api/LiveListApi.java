/*
 * Declares the Retrofit endpoints that load pages of the live list. Each one returns an Rx
 * Observable of a FetcherResponse wrapping MainPageData, and LiveListFetcher picks one of them per
 * request.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.api;

import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface LiveListApi {

    /**
     * 获取无筛选情况下的直播列表
     */
    @GET("/ajax_get_mobile4_live_list_by_cate")
    rx.Observable<FetcherResponse<MainPageData>> getLiveListByCate(@Query("needFilterMachine") int
                                                                 needFilterMachine, @Query("pageno") int pageNo,
                                                         @Query("pagenum") int pageNum);

    /**
     * 获取含有筛选条件的直播列表
     */
    @GET("/ajax_get_filter_list")
    rx.Observable<FetcherResponse<MainPageData>> getFilterList(@Query("pageno") int pageNo,
                                                     @Query("pagenum") int pageNum, @Query("param") String
                                                             param);

    /**
     * 获取指定分类的直播列表
     */
    @GET("/ajax_get_mobile4_live_list_by_cate")
    rx.Observable<FetcherResponse<MainPageData>> getLiveListByCateAndFilter(@Query("cate") String cate,
                                                                  @Query("needFilterMachine") int
                                                                          needFilterMachine, @Query("pageno") int
                                                                          pageNo,
                                                                  @Query("pagenum") int pageNum);
}
