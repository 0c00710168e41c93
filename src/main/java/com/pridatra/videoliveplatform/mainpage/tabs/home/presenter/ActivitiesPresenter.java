/*
 * Loads the activities list page by page through an ActivitiesFetcher, which is built once per
 * presenter from the app services.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.presenter;

import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.ActivitiesFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivitiesItemList;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class ActivitiesPresenter extends ListPresenter<ActivitiesItemList, ListView2<ActivitiesItemList>> {
    private ActivitiesFetcher repository;

    public ActivitiesPresenter(AppServices app) {
        this.repository = new ActivitiesFetcher(app);
    }

    @Override
    protected Observable<DataItem<ActivitiesItemList>> loadData(int pageNumber, int loadEvent) {
        // Requests 20 items for the given page. loadEvent is ignored, so every kind of load
        // fetches the same way.
        return repository.fetchItem(new PageRequest(pageNumber, 20));
    }
}
