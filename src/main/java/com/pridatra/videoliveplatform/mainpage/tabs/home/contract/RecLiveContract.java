/*
 * Pairs the home recommendation list presenter with its view. The presenter loads
 * BaseRecLiveItemList pages and also slider navigation for a given rid, which the view receives
 * through onSliderNaviLoaded.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.contract;

import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.BaseRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.SliderNaviItemList;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class RecLiveContract {
    public abstract static class RecLivePresenter extends ListPresenter<BaseRecLiveItemList,RecLiveView>{

        public abstract void loadSliderNavi(String rid);
    }

    public interface RecLiveView extends ListView2<BaseRecLiveItemList> {
        void onSliderNaviLoaded(SliderNaviItemList naviItemList);
    }
}
