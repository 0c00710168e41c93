/*
 * A list presenter that loads every page through its own FunListFetcher, with the page size fixed
 * at 21 items.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.presenter;

import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.fetcher.FunListFetcher;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class FunPresenter extends ListPresenter<MainPageData, ListView2<MainPageData>> {
    public FunListFetcher fetcher;

    public FunPresenter(AppServices mPandaApp) {
        super();
        fetcher = new FunListFetcher(mPandaApp);
    }

    @Override protected Observable<DataItem<MainPageData>> loadData(int offset, int loadEvent) {
        // The offset that ListPresenter supplies becomes the page number of the request, so the
        // base presenter decides how offsets advance.
        return fetcher.fetchItem(new PageRequest(offset, 21));
    }
}
