/*
 * Fetches keyword suggestions for the text typed so far. KeywordSuggestLoader passes the keyword
 * it stored last to fetchItem, which reaches request as the key.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.search.data.api.SearchApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.model.ListModel;
import tv.panda.videoliveplatform.AppServices;

/**
 * 获取搜索关键词提示。
 */

public class KeywordFetcher extends BaseRetrofitFetcher<String, ListModel<String>>{

    private SearchApi searchApi = retrofit.create(SearchApi.class);

    public KeywordFetcher(AppServices appServices) {
        super(appServices, false);
    }

    @Override
    protected Observable<FetcherResponse<ListModel<String>>> request(String key) {
        // The key is passed unchanged to getSuggestWords, including null when no keyword has been
        // stored yet.
        return searchApi.getSuggestWords(key);
    }

}
