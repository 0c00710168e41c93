/*
 * Pairs a view that shows the presents wall tabs with a presenter whose single load call fetches
 * them and returns the list through that view.
 */
package com.pridatra.videoliveplatform.mainpage.user.contract;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsWallTabList;

import tv.panda.core.mvp.view.MvpView;
import tv.panda.core.mvp.presenter.MvpPresenter2;

public class PresentsWallContract {
    public interface PresentsWallView extends MvpView {
        void showPresentsWallTabs(PresentsWallTabList list);
    }

    public static abstract class PresentsWallPresenter extends MvpPresenter2<PresentsWallView> {
        public abstract void loadPresentsWallTabs();
    }
}
