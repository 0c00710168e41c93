/*
 * Maps each PageRequest onto FunListApi.getAnchorNewList. The constructor builds the API from the
 * retrofit instance that the base fetcher has already set up.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.api.FunListApi;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FunListFetcher extends BaseRetrofitFetcher<PageRequest, MainPageData> {
    public FunListApi listApi;
    public FunListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        // This relies on retrofit being initialised by the super constructor before this line
        // runs.
        listApi = retrofit.create(FunListApi.class);
    }

    @Override protected Observable<FetcherResponse<MainPageData>> request(PageRequest pageRequest) {
        // The page number and page size are passed through unchanged.
        return listApi.getAnchorNewList(pageRequest.pageNo, pageRequest.pageNum);
    }
}
