/*
 * Binds a list presenter and a list view to StockHolderList; neither type declares members of its
 * own, so everything they offer is inherited from ListMvpPresenter and ListMvpView.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderList;

import tv.panda.core.mvp.presenter.ListMvpPresenter;
import tv.panda.core.mvp.view.list.ListMvpView;

public class FleetStockHelperContract {

    public static abstract class FleetStockHelperPresenter extends ListMvpPresenter<StockHolderList, FleetStockHelperContract.FleetStockHelperView> {

    }

    public interface FleetStockHelperView extends ListMvpView<StockHolderList> {
    }


}
