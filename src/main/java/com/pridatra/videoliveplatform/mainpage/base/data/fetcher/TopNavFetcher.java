/*
 * Adapts TopNavApi to BaseRetrofitFetcher, so fetching a bnav string through the shared fetcher
 * flow yields a CategoryList of top navigation tabs.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;
import com.pridatra.videoliveplatform.mainpage.base.data.api.TopNavApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class TopNavFetcher extends BaseRetrofitFetcher<String, CategoryList> {
    
    private TopNavApi api;
    
    public TopNavFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        api = retrofit.create(TopNavApi.class);
    }

    /**
     * The key is passed straight through as the bnav query; a null key drops the query from the
     * URL.
     */
    @Override protected rx.Observable<FetcherResponse<CategoryList>> request(final String bnav) {
        return api.getTopNav(bnav);
    }
}
