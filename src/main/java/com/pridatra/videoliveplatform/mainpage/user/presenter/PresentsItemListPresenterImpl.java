/*
 * Feeds a presents item list into the shared ListPresenter flow, fetching items for one room id
 * and ename that are fixed at construction.
 */
package com.pridatra.videoliveplatform.mainpage.user.presenter;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsItemList;
import com.pridatra.videoliveplatform.mainpage.user.data.fetcher.PresentsFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.request.RidEnameRequest;
import com.pridatra.videoliveplatform.mainpage.user.contract.PresentsItemListContract;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class PresentsItemListPresenterImpl extends PresentsItemListContract.PresentsItemListPresenter {
    /**
     * Set once in the constructor and sent with every request.
     */
    private String ename = "";
    //房间号
    private String rid = "";
    private final PresentsFetcher presentsFetcher;

    public PresentsItemListPresenterImpl(AppServices iPandaApp, String ename, String rid) {
        this.rid = rid;
        this.ename = ename;
        presentsFetcher = new PresentsFetcher(iPandaApp);
    }

    /**
     * Called by the ListPresenter base for each load; the request is built from the rid and ename
     * set in the constructor.
     */
    @Override
    protected Observable<DataItem<PresentsItemList>> loadData(int offset, int loadEvent) {
        return presentsFetcher.fetchItem(new RidEnameRequest(rid, ename));
    }
}
