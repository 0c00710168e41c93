/*
 * Declares the Retrofit endpoint for a page of followed rooms, delivered as an RxJava Observable
 * of the server envelope wrapping an OnlineFollowListBean.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api;

import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface OnlineFollowApi {
    /**
     * The fixed click_trace query in the path is sent together with the pageno, pagenum and status
     * query parameters.
     */
    @GET("/ajax_follow_listall?click_trace=index_follow")
    rx.Observable<FetcherResponse<OnlineFollowListBean>> fetchOnlineFollowList(@Query("pageno") int pageNo,
                                                                   @Query("pagenum") int pagenum,
                                                                   @Query("status") int status);
}
