/*
 * Loads the discovery list through DiscoveryItemListFetcher as a single unpaged result.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.presenter;

import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.DiscoveryItemListFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemList;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class DiscoveryPresenter extends ListPresenter<DiscoveryItemList, ListView2<DiscoveryItemList>> {
    private DiscoveryItemListFetcher repository;

    public DiscoveryPresenter(AppServices app) {
        this.repository = new DiscoveryItemListFetcher(app);
    }

    @Override
    protected Observable<DataItem<DiscoveryItemList>> loadData(int pageNumber, int loadEvent) {
        // Both pageNumber and loadEvent are ignored and a null request is passed, so every load,
        // including a later page, sends the fetcher the same request.
        return repository.fetchItem(null);
    }
}
