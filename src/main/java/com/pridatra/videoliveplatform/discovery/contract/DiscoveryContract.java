/*
 * Pairs the view and presenter types of the discovery page. The presenter loads pages of
 * LiveItemList into an MvpListView, and refresh() separately drives the slider and navigation data
 * that the view receives through showSliderData.
 */
package com.pridatra.videoliveplatform.discovery.contract;

import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.view.list.MvpListView;

public class DiscoveryContract {

    public interface DiscoveryView extends MvpListView<LiveItemList> {

        void showSliderData(FetcherResponse<SliderNaviItemInfo.DataList> data);
    }

    public static abstract class DiscoveryPresenter extends MvpListPresenter<LiveItemList, DiscoveryView> {

        public abstract void refresh();
    }

}
