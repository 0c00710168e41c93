/*
 * Fetches the recommended fleet list with no request parameters, using a base fetcher set up from
 * the app services and a fixed base URL.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api.RecommendFleetApi;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RecommendFleetFetcher extends BaseRetrofitFetcher<Void, RecommendFleetList> {
    
    /**
     * Built from the retrofit the base constructor has already set up.
     */
    private final RecommendFleetApi api = retrofit.create(RecommendFleetApi.class);

    public RecommendFleetFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.videolive.example";
    }

    @Override
    protected Observable<FetcherResponse<RecommendFleetList>> request(Void aVoid) {
        // No subscribeOn is applied here, so threading is left to the base and the caller.
        return api.fetchRecommendFleetList();
    }

}
