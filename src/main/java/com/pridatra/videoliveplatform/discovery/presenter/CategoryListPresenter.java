package com.pridatra.videoliveplatform.discovery.presenter;

import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.discovery.data.repository.DiscoveryRepository;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.BaseListPresenter;
import tv.panda.core.mvp.view.list.BaseListView;
import tv.panda.videoliveplatform.AppServices;

public class CategoryListPresenter extends BaseListPresenter<LiveItemList, BaseListView<LiveItemList>> {

    private AppServices app;
    private DiscoveryRepository repository;
    private String cate = "";

    /**
     * category is sent as the "classify" query of the new-list request.
     */
    public CategoryListPresenter(AppServices app, String category) {
        this.app = app;
        this.cate = category;
        repository = new DiscoveryRepository(app);
    }

    @Override
    protected rx.Observable<DataItem<LiveItemList>> loadPage(int offset, boolean isPullToRefresh) {
        return repository.fetchPage(cate, offset, 20);
    }
}
