/*
 * Loads one category's live list page by page for a plain list view. Each page request goes to
 * DiscoveryRepository.fetchPage with the category given at construction and a fixed page size of
 * 20.
 */
package com.pridatra.videoliveplatform.discovery.presenter;

import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.discovery.data.repository.DiscoveryRepository;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.view.list.MvpListView;
import tv.panda.videoliveplatform.AppServices;

public class CategoryListPresenter extends MvpListPresenter<LiveItemList, MvpListView<LiveItemList>> {

    private AppServices app;
    private DiscoveryRepository repository;
    private String cate = "";

    public CategoryListPresenter(AppServices app, String category) {
        this.app = app;
        this.cate = category;
        repository = new DiscoveryRepository(app);
    }

    @Override
    protected rx.Observable<DataItem<LiveItemList>> fetchPage(int offset, boolean isPullToRefresh) {
        // The offset that MvpListPresenter hands in is sent as pageno, and isPullToRefresh is not
        // used.
        return repository.fetchPage(cate, offset, 20);
    }
}
