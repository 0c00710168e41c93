/*
 * Turns a CateRequest into one of three LiveListApi calls, so callers can load live list pages
 * through the BaseRetrofitFetcher flow without choosing an endpoint themselves.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.fetcher;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.api.LiveListApi;
import com.pridatra.videoliveplatform.mainpage.base.data.request.CateRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class LiveListFetcher extends BaseRetrofitFetcher<CateRequest, MainPageData> {
    public LiveListApi api;

    public LiveListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        api = retrofit.create(LiveListApi.class);
    }

    @Override protected rx.Observable<FetcherResponse<MainPageData>> request(final CateRequest
                                                                        req) {
        // A filter string takes priority over cate. Any requestJson that is neither empty nor
        // exactly "{}" goes to the filter endpoint with a page size of 20, and cate and
        // needFilterMachine are ignored. A value such as "{ }", with a space, still counts as a
        // filter.
        if (!TextUtils.isEmpty(req.requestJson) && !"{}".equals(req.requestJson)) {
            return api.getFilterList(req.pageNo, 20, req.requestJson);

        } else {
            // Without a filter, cate chooses the endpoint, and both endpoints use 40 per page;
            // req.pageNum is not read. Example: cate "" and requestJson "{}" lead to
            // getLiveListByCate(needFilterMachine, pageNo, 40).
            if (!TextUtils.isEmpty(req.cate)) {
                return api.getLiveListByCateAndFilter(req.cate, req.needFilterMachine, req.pageNo, 40);
            } else {
                return api.getLiveListByCate(req.needFilterMachine, req.pageNo, 40);
            }
        }
    }
}
