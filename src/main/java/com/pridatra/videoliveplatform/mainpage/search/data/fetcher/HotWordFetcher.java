/*
 * Fetches the hot search words from the search API. The fetch takes no key, so HotWordLoader
 * drives it through the inherited fetchItem with null, and each call issues the same request.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.api.SearchApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class HotWordFetcher extends BaseRetrofitFetcher<Void, SearchHotWordInfo> {

    private SearchApi searchApi = retrofit.create(SearchApi.class);

    public HotWordFetcher(AppServices appServices) {
        super(appServices, false);
    }

    @Override
    protected Observable<FetcherResponse<SearchHotWordInfo>> request(Void key) {
        return searchApi.getHotWords();
    }
}
