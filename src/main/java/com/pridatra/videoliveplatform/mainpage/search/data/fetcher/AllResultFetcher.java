/*
 * Fetches the search results for the all-results tab by sending the request's keyword to the
 * search API; the inherited fetchResults wraps the response into a list data item.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.fetcher;

import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultAllInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 大搜索数据抓取。
 */

public class AllResultFetcher extends BaseResultFetcher<SearchResultAllInfo> {

    public AllResultFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    public Observable<FetcherResponse<SearchResultAllInfo>> fetchResponse(ResultRequest request) {
        // Only the keyword is sent, so the page, sort and size set on the request have no effect
        // on this call.
        return searchApi.searchAll(request.keyword);
    }

}
