/*
 * Declares the week-star contract. View2 controls loading, menu and danmaku state and receives
 * DMMessage items. ExtendedView shows the week-star rank or an empty state and wires click and
 * extend-layout listeners. PresenterBase declares no methods and is typed on View2.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;
import com.pridatra.videoliveplatform.room.view.extend.hostInfo.HostInfoLayout;

import tv.panda.dm.logic.entity.DMMessage;

public class WeekStarContract {

    public interface View2 extends RoomStateView {

        void setLoadingVisible(boolean visible);

        void showDanmu(DMMessage dMMessage);

        void setMenuVisible(boolean visible);

        void setDanmuEnabled(boolean enabled);

        PresenterBase getPresenter();

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveroomeventlistener);

    }

    public interface ExtendedView extends View2 {
        /**
         * Takes another ExtendedView, the same pattern as in LabaojiContract and RankContract.
         */
        void attachView(ExtendedView extendedView);

        void hideWeekStar();

        void setOnWeekStarTextViewClickListener(HostInfoLayout.WeekStarClickListener weekstarclicklistener);

        void setRoomExtendLayoutEventListener(RoomExtendLayout2.ExtendEventListener roomextendlayouteventlistener);

        /**
         * The empty state has its own method, showWeekStarEmpty, separate from this one's
         * WeekStarRankInfo.
         */
        void showWeekStar(WeekStarRankInfo weekStarRankInfo);

        void showWeekStarEmpty();
    }

    public static abstract class PresenterBase extends BaseRoomInfoPresenter<View2> {

    }
}
