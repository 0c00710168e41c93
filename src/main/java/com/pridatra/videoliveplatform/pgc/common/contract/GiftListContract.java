/*
 * Pairs a list view of ranked users with an abstract presenter tied to that view through
 * BaseRoomInfoPresenter. Subclasses implement the three room-id entry points and report results
 * through the view's show, append, empty and hide-loading callbacks.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;

import java.util.List;

import tv.panda.core.mvp.view.MvpView;

public class GiftListContract {
    public interface GiftListView extends MvpView {
        void showGiftList(List<RankUser> list);

        void appendGiftList(List<RankUser> list);

        void showEmpty();

        void hideLoading();
    }

    static public abstract class GiftListPresenter extends BaseRoomInfoPresenter<GiftListView> {

        public abstract void loadGifts(String roomId);

        public abstract void refreshGifts(String roomId);

        public abstract void loadMoreGifts(String roomId);
    }
}
