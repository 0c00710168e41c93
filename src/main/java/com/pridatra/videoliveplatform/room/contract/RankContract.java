/*
 * Declares the rank contract. View2 covers loading state and adding or updating gift ranks.
 * ExtendedView adds gift, hero and week-star rank displays, visibility control and listener
 * wiring. PresenterBase declares no methods of its own and is typed on View2.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.HeroRankInfo;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

public class RankContract {

    public interface View2 extends RoomStateView{

        PresenterBase getPresenter();

        /**
         * showLoading and hideLoading overlap with setLoadingVisible(boolean), so loading state
         * can be changed through either route.
         */
        void showLoading();

        void hideLoading();

        void setLoadingVisible(boolean show);

        /**
         * addGiftRank and updateGiftRank take the same GiftRankInfo; only the name separates the
         * two.
         */
        void addGiftRank(GiftRankInfo info);

        void updateGiftRank(GiftRankInfo info);
    }

    public interface ExtendedView extends View2{

        void attachView(ExtendedView extendedView);

        void dismissRank();

        void hideRankList();

        void refreshRank();

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener);

        void setRankVisible(boolean show);

        void setRoomExtendLayoutEventListener(RoomExtendLayout2.ExtendEventListener extendEventListener);

        void setWeekStarRankLayoutVisible();

        void showGiftRank(GiftRankInfo info);

        void showHeroRank(HeroRankInfo info);

        void showRankLoading();

        void showToast(String str);

        void showWeekStarRank(WeekStarRankInfo info);
    }

    /**
     * Declares no abstract methods, so subclasses need only satisfy BaseRoomInfoPresenter.
     */
    public static abstract class PresenterBase extends BaseRoomInfoPresenter<View2> {
    }
}
