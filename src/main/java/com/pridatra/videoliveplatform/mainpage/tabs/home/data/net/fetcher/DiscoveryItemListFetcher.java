/*
 * Fetcher for the discovery list. It takes no request value, typed as Void, and every request
 * calls the HomeApi find-list endpoint.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api.HomeApi;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class DiscoveryItemListFetcher extends BaseRetrofitFetcher<Void, DiscoveryItemList> {
    private HomeApi api;
    public DiscoveryItemListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        // The proxy is built once from the inherited retrofit instance after super has run.
        api = retrofit.create(HomeApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<DiscoveryItemList>> request(Void id) {
        // The Void argument is never read, so callers can pass null.
        return api.getFindList();
    }
}
