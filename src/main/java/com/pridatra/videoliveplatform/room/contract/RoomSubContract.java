/*
 * Sub-page contract: a view that exposes its presenter, and an action variant that can be
 * refreshed and can attach another action view.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

public class RoomSubContract {

    public static abstract class RoomSubPresenter extends BaseRoomInfoPresenter<RoomSubView> {
    }

    public interface RoomSubActionView extends RoomSubView {

        void onRefresh();

        /**
         * Takes another RoomSubActionView, so action views can be linked to one another.
         */
        void attachView(RoomSubActionView subActionView);

    }

    public interface RoomSubView extends RoomStateView {


        RoomSubPresenter getPresenter();
    }

}
