/*
 * Base for the search-result loaders. loadSuggest only stores the request, and each subclass's
 * loadData later sets the page on it and fetches.
 */
package com.pridatra.videoliveplatform.mainpage.search.loader;

import com.pridatra.videoliveplatform.mainpage.search.contract.SearchSuggestContract;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel2;

/**
 * 搜索结果加载器。
 */

public abstract class ResultLoader extends SearchSuggestContract.SearchSuggestPresenter {

    protected ResultRequest request;

    @Override
    public void loadSuggest(ResultRequest request) {
        // Stores the reference without starting a load; subclasses change this same object when
        // they load.
        this.request = request;
    }

    @Override
    protected abstract Observable<DataItem<ListModel2>> loadData(int refreshAction, int refreshSource);

}
