/*
 * Loads the all-results search: it sets the page on the request stored by loadSuggest and hands
 * that request to AllResultFetcher.
 */
package com.pridatra.videoliveplatform.mainpage.search.loader;

import com.pridatra.videoliveplatform.mainpage.search.data.fetcher.AllResultFetcher;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.AppServices;

/**
 * 聚合结果加载器。
 */

public class AllResultLoader extends ResultLoader {

    private AllResultFetcher allFetcher;

    public AllResultLoader(AppServices pandaApp) {
        allFetcher = new AllResultFetcher(pandaApp);
    }

    @Override
    protected Observable<DataItem<ListModel2>> loadData(int refreshAction, int refreshSource) {
        // loadSuggest must have stored a request first, or this line throws; refreshAction 1
        // becomes page "1", written onto the caller's shared request object.
        request.page = String.valueOf(refreshAction);
        return allFetcher.fetchResults(request);
    }

}
