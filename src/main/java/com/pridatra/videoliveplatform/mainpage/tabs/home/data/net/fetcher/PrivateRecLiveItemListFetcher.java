/*
 * Fetcher for the personalised recommended live list. Each PageRequest is mapped onto the
 * RecommendApi like-list endpoint, whose category is fixed to find.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api.RecommendApi;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.PrivateRecLiveItemList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PrivateRecLiveItemListFetcher extends BaseRetrofitFetcher<PageRequest, PrivateRecLiveItemList> {
    private RecommendApi api;
    public PrivateRecLiveItemListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        // The proxy is built once from the inherited retrofit instance after super returns.
        api = retrofit.create(RecommendApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<PrivateRecLiveItemList>> request(PageRequest id) {
        // pageNum becomes the num parameter, unlike ActivitiesFetcher, where it becomes pagenum.
        // pageNo becomes pageno, and a null request throws NullPointerException.
        return api.getRecommendLikeList(id.pageNum, id.pageNo);
    }
}
