/*
 * Pairs a presenter that requests recommendation and auto-skip data for a room with a view that
 * shows them. The view has separate visibility switches for the auto-jump and recommendation areas
 * and shows room enter and exit states.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.support.annotation.StringRes;

import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;
import com.pridatra.videoliveplatform.model.room.AutoSkipModel;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

import java.util.List;

public class AutoSkipContract {

    public static abstract class AutoSkipPresenter extends BaseRoomInfoPresenter<AutoSkipView> {
        /**
         * The recommendation request takes a channel as well as the room id, while the auto-skip
         * request needs only the room id.
         */
        public abstract void requestRecommend(String channel, String roomId);

        public abstract void requestAutoSkip(String roomId);
    }

    public interface AutoSkipView extends RoomStateView {
        void setAutoJumpVisible(boolean visible);

        void setRecommendVisible(boolean visible);

        /**
         * The auto-jump area takes a single AutoSkipModel.Data item, and the recommendation area
         * takes a list; both take a refresh flag.
         */
        void setAutoJumpVideo(AutoSkipModel.Data data, boolean refresh);

        void setRecommendVideo(List<SubLiveItemInfo> resourcesBeans, boolean refresh);

        boolean isAutoJumpEnabled();

        void showEnterState(EnterRoomState enterRoomState, boolean clearWithEnterState);

        /**
         * Unlike showEnterState, it takes an extra reset flag.
         */
        void showExitState(EnterRoomState enterRoomState, boolean clearWithEnterState, boolean reset);

        void showEnterStateWithMessage(EnterRoomState enterRoomState, boolean dissmiss, boolean retry, @StringRes int msgRes);
    }

}
