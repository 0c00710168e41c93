/*
 * Fetcher that loads one page of activity items. BaseRetrofitFetcher supplies the retrofit
 * instance and calls request with a PageRequest, and this class forwards the request's page fields
 * to the HomeApi activity endpoint.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api.HomeApi;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivitiesItemList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ActivitiesFetcher extends BaseRetrofitFetcher<PageRequest, ActivitiesItemList> {
    private HomeApi api;

    public ActivitiesFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        // The retrofit field comes from the base class, so it is used only after super returns.
        api = retrofit.create(HomeApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<ActivitiesItemList>> request(PageRequest req) {
        // pageNum fills pagenum and pageNo fills pageno. A null request throws
        // NullPointerException here.
        return api.getActivityList(req.pageNum, req.pageNo);
    }
}
