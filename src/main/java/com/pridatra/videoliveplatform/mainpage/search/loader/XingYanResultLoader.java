/*
 * Loads XingYan search results: it sets the page on the request stored by loadSuggest and fetches
 * it through XingYanResultFetcher.
 */
package com.pridatra.videoliveplatform.mainpage.search.loader;

import com.pridatra.videoliveplatform.mainpage.search.data.fetcher.XingYanResultFetcher;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.AppServices;

/**
 * 星颜结果加载器。
 */

public class XingYanResultLoader extends ResultLoader{

    private XingYanResultFetcher xingYanFetcher;

    public XingYanResultLoader(AppServices pandaApp) {
        xingYanFetcher = new XingYanResultFetcher(pandaApp);
    }

    @Override
    protected Observable<DataItem<ListModel2>> loadData(int refreshAction, int refreshSource) {
        // loadSuggest must run first, or request is null here; refreshAction becomes the page
        // string, for example 1 gives "1", and it changes the shared request.
        request.page = String.valueOf(refreshAction);
        return xingYanFetcher.fetchResults(request);
    }

}
