/*
 * Declares a parameterless Retrofit GET for the recommended fleet list, emitted through an RxJava
 * Observable wrapped in FetcherResponse.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api;

import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;

import retrofit2.http.GET;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface RecommendFleetApi {

    @GET("/tavern/eris/group/index")
    rx.Observable<FetcherResponse<RecommendFleetList>> fetchRecommendFleetList();
}
