package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api;

import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;

import retrofit2.b.f;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface RecommendFleetApi {

    /**
     * The leading slash makes Retrofit resolve this path against the host of the base URL and drop
     * any path the base URL has.
     */
    @f(a = "/tavern/eris/group/index")
    rx.Observable<FetcherResponse<RecommendFleetList>> fetchRecommendFleetList();
}
