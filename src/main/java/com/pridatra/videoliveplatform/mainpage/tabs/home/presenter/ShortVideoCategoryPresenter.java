/*
 * Loads the short video category list through ShortVideoCategoryFetcher. The view type is a
 * parameter, so a subclass or caller can bind a view that extends ListView2.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.presenter;

import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.ShortVideoCategoryFetcher;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class ShortVideoCategoryPresenter<V extends ListView2<ShortVideoCategoryList>> extends ListPresenter<ShortVideoCategoryList,V> {
    private ShortVideoCategoryFetcher repository;

    public ShortVideoCategoryPresenter(AppServices app) {
        this.repository = new ShortVideoCategoryFetcher(app);
    }

    @Override
    protected Observable<DataItem<ShortVideoCategoryList>> loadData(int pageNumber, int loadEvent) {
        // The null request ignores pageNumber and loadEvent, so each load sends the fetcher the
        // same request again.
        return repository.fetchItem(null);
    }
}
