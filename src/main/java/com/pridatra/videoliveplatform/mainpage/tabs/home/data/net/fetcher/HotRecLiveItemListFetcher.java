/*
 * Fetcher for the hot recommended live list. It takes a PageRequest as its key type but always
 * calls RecommendApi.getNewList.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api.RecommendApi;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.HotRecLiveItemList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class HotRecLiveItemListFetcher extends BaseRetrofitFetcher<PageRequest, HotRecLiveItemList> {
    private RecommendApi api;
    public HotRecLiveItemListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        // The proxy is built once from the inherited retrofit instance after super returns.
        api = retrofit.create(RecommendApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<HotRecLiveItemList>> request(PageRequest id) {
        // The PageRequest is not read. Requests for different pages therefore produce identical
        // calls to the fixed cate=index endpoint.
        return api.getNewList();
    }
}
