/*
 * Supplies pages of a stock holder list for one group and room fixed at construction. fetchPage
 * wraps the requested offset, a constant 100 and both ids in RoomMemberParams and returns the data
 * source's observable unchanged.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.mvp.FleetStockHelperContract;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderList;
import com.pridatra.videoliveplatform.fleet.data.request.RoomMemberParams;
import com.pridatra.videoliveplatform.fleet.data.remote.StockHolderDataSource;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class StockHelperListPresenter extends FleetStockHelperContract.FleetStockHelperPresenter {

    private final StockHolderDataSource stockHelperApi;

    /**
     * groupId and rid are stored as given and never reassigned, so every page request uses the
     * same pair.
     */
    public StockHelperListPresenter(AppServices app, String groupId, String rid) {
        stockHelperApi = new StockHolderDataSource(app);
        this.groupId = groupId;
        this.roomId = rid;
    }

    private String groupId;
    private String roomId;

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        super.bindSubscriptions(cs);
    }

    @Override
    protected rx.Observable<DataItem<StockHolderList>> fetchPage(int offset, boolean isPullToRefresh) {
        // Only offset varies between calls; no subscribeOn or observeOn is applied here, so
        // threading is left to whoever subscribes.
        return stockHelperApi.getStockHolderList(new RoomMemberParams(offset, 100, groupId, roomId));
    }
}
