/*
 * Fetches host search results through searchHosts, and the inherited fetchResults wraps the
 * response for HostResultLoader.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.fetcher;

import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultHostInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 主播搜索数据抓取。
 */
public class HostResultFetcher extends BaseResultFetcher<SearchResultHostInfo> {

    public HostResultFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    public Observable<FetcherResponse<SearchResultHostInfo>> fetchResponse(ResultRequest request) {
        // Sends only sort, page and size; the keyword, type and scope on the request are not part
        // of this call.
        return searchApi.searchHosts(request.sort, request.page, request.size);
    }

}
