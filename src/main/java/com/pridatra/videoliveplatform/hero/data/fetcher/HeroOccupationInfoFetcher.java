/*
 * Fetcher for occupation info from the gate host. Its params type is String, but request ignores
 * the value because the api call takes no parameters.
 */
package com.pridatra.videoliveplatform.hero.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.hero.data.api.HeroOccupationInfoApi;
import com.pridatra.videoliveplatform.hero.data.model.HeroProfile;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 英雄职业信息的Fetcher
 */
public class HeroOccupationInfoFetcher extends BaseRetrofitFetcher<String, HeroProfile> {

    /**
     * 职业信息Api
     */
    private HeroOccupationInfoApi api;

    public HeroOccupationInfoFetcher(AppServices pandaApp) {
        // Unlike the other hero fetchers, this one passes false as a second argument to the base
        // constructor.
        super(pandaApp, false);
        api = retrofit.create(HeroOccupationInfoApi.class);
    }

    @Override
    protected Observable<FetcherResponse<HeroProfile>> request(String params) {
        return api.fetchOccupationInfo();
    }

    @Override
    protected String baseUrl() {
        return "https://sharingan.gate.live-platform.example";
    }
}
