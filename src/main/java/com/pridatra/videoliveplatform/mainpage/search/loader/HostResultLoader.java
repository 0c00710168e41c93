/*
 * Loads host search results: it sets the page on the request stored by loadSuggest and passes that
 * request to HostResultFetcher.
 */
package com.pridatra.videoliveplatform.mainpage.search.loader;

import com.pridatra.videoliveplatform.mainpage.search.data.fetcher.HostResultFetcher;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.AppServices;

/**
 * 主播结果加载器。
 */

public class HostResultLoader extends ResultLoader {

    private HostResultFetcher hostFetcher;

    public HostResultLoader(AppServices pandaApp) {
        hostFetcher = new HostResultFetcher(pandaApp);
    }

    @Override
    protected Observable<DataItem<ListModel2>> loadData(int refreshAction, int refreshSource) {
        // The request must already be set through loadSuggest, or this throws; refreshAction
        // becomes the page string, for example 2 gives "2", and it changes the shared request
        // object.
        request.page = String.valueOf(refreshAction);
        return hostFetcher.fetchResults(request);
    }

}
