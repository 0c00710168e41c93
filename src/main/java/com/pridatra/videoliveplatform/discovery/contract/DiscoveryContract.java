package com.pridatra.videoliveplatform.discovery.contract;

import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.BaseListPresenter;
import tv.panda.core.mvp.view.list.BaseListView;

public class DiscoveryContract {

    /**
     * List view that also receives slider and navigation data.
     */
    public interface DiscoveryView extends BaseListView<LiveItemList> {

        void showSliderData(FetcherResponse<SliderNaviItemInfo.DataList> data);
    }

    public static abstract class DiscoveryPresenter extends BaseListPresenter<LiveItemList, DiscoveryView> {

        /**
         * Reloads slider data separately from list paging.
         */
        public abstract void refresh();
    }

}
