/*
 * Contract for an info screen. The presenter loads an entity by id and follows, unfollows, blocks
 * or unblocks. The view receives the entity, a success flag and message for each action, an error
 * with a status code, and hideLoading2.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class FleetInfoContract {

    public interface FleetInfoView extends MvpView {

        void showInfo(FleetInfoEntity entity);

        void showFollowResult(boolean success, String message);

        void showUnfollowResult(boolean success, String message);

        void showBlockResult(boolean success, String message);

        void showUnblockResult(boolean success, String message);

        void showInfoError(int statusCode, String message);

        void hideLoading2();

    }

    public static abstract class FleetInfoPresenter extends MvpPresenter2<FleetInfoContract.FleetInfoView> {
        public abstract void loadInfo(String id);

        public abstract void followUser(GroupInfoParams request);

        public abstract void unfollowUser(GroupInfoParams request);

        /**
         * blockUser alone takes MemberQueryParams; the other three actions take GroupInfoParams.
         */
        public abstract void blockUser(MemberQueryParams request);

        public abstract void unblockUser(GroupInfoParams request);


    }
}
