/*
 * Pairs a list view that adds no methods with an abstract list presenter that loads
 * OnlineFollowListBean pages into it.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.contract;

import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListBean;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class OnlineFollowContract {
    public interface OnlineFollowView extends ListView2 {

    }

    public abstract static class OnlineFollowPresenter extends ListPresenter<OnlineFollowListBean,OnlineFollowView> {

    }
}
