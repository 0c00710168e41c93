/*
 * Declares the two sides of data-plan handling around the H5 player. The abstract presenter is
 * typed to View2. The view offers the calls that presenter can make: show an item, switch
 * fullscreen, toggle controls, progress and loading, and take the owner's player callback.
 */
package com.pridatra.videoliveplatform.h5player.contract;

import com.pridatra.videoliveplatform.model.h5player.H5PlayerItemListInfo;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class H5PlayerDataPlanContract {


    /**
     * Bound to View2 through MvpPresenter2, so getView in an implementation yields this view type.
     */
    public static abstract class Presenter extends MvpPresenter2<View2> {

        /**
         * H5PlayerDataPlanPresenter answers this from network and data-plan state.
         */
        public abstract boolean isUsingDataPlan();

        public abstract void activateDataPlan();
    }

    public interface View2 extends MvpView {


        public void setPlayerItem(H5PlayerItemListInfo.H5PlayerItem data);

        public void setFullscreen(boolean isFullscreen);

        public void showControls();

        public void hideControls();

        public void setProgressVisible(boolean visible);

        public void hideLoading();

        public void setOwnerControlListener(ShortVideoPlayerCallback ovnerPlayerCallBack);

    }
}
