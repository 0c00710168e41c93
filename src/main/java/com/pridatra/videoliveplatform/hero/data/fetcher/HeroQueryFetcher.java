/*
 * Fetcher that asks the pay host for the state of an order, passing the HeroQueryParams fields
 * straight to the query api. payId is sent as order_id.
 */
package com.pridatra.videoliveplatform.hero.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.hero.data.api.HeroQueryApi;
import com.pridatra.videoliveplatform.hero.data.model.PayStateInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroQueryParams;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 英雄请求验证状态的Fecher
 */
public class HeroQueryFetcher extends BaseRetrofitFetcher<HeroQueryParams, PayStateInfo>{

    private HeroQueryApi api;

    public HeroQueryFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(HeroQueryApi.class);
    }

    @Override
    protected Observable<FetcherResponse<PayStateInfo>> request(HeroQueryParams params) {
        // The HeroQueryParams constructor does not set platform, so the field's default is sent
        // unless a caller changes it.
        return api.fetchQuery(  params.channel, params.platform,params. payId, params.rid, params.sign);
    }

    @Override
    protected String baseUrl() {
        return "https://vip.pay.live-platform.example";
    }
}
