/*
 * Retrofit interface for two home-tab endpoints. Each returns an RxJava 1 Observable of a
 * FetcherResponse that wraps the parsed list model.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api;

import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivitiesItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface HomeApi {
    @GET("/ajax_get_find_list")
    rx.Observable<FetcherResponse<DiscoveryItemList>> getFindList();

    /**
     * The two ints are sent in argument order as the pagenum and pageno query parameters.
     */
    @GET("/ajax_get_activity_list")
    rx.Observable<FetcherResponse<ActivitiesItemList>> getActivityList(@Query("pagenum") int pageNum, @Query("pageno") int pageNo);
}
