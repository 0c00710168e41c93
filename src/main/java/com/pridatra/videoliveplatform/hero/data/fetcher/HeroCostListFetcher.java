/*
 * Fetcher that gets the cost list for a profession and level from the pay host. The constructor
 * builds the api proxy from the base class's retrofit, and request maps the HeroCostListParams
 * fields onto the query call.
 */
package com.pridatra.videoliveplatform.hero.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.hero.data.api.HeroCostListApi;
import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;
import com.pridatra.videoliveplatform.hero.data.params.HeroCostListParams;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 英雄包周数/包日数 Fetcher
 */

public class HeroCostListFetcher extends BaseRetrofitFetcher<HeroCostListParams, HeroCostListData> {


    private HeroCostListApi api;

    public HeroCostListFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(HeroCostListApi.class);
    }

    @Override
    protected Observable<FetcherResponse<HeroCostListData>> request(HeroCostListParams params) {
        // The argument order follows the api signature, which differs from the params constructor
        // order of rid, proflevel, profession, sign.
        return api.fetchCostList( params.rid, params.profession, params.proflevel, params.sign);
    }

    @Override
    protected String baseUrl() {
        return "https://vip.pay.live-platform.example";
    }
}
