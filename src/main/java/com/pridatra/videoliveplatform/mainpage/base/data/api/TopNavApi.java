/*
 * Declares the Retrofit endpoint that loads the top navigation categories for a bnav value and
 * parses them into a CategoryList wrapped in a FetcherResponse; TopNavFetcher calls it.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.api;

import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface TopNavApi {

    @GET("/ajax_get_tnav")
    rx.Observable<FetcherResponse<CategoryList>> getTopNav(@Query("bnav") String bnav);
    
}
