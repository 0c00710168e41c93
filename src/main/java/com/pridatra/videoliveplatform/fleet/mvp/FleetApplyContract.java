/*
 * Pairs the apply-list presenter with its view. The presenter is a list presenter typed to
 * FleetApplyItemList and bound to the view declared here, which adds result callbacks for
 * submitting and cancelling applications.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;
import com.pridatra.videoliveplatform.fleet.data.request.MemberVerifyParams;

import tv.panda.core.mvp.presenter.ListMvpPresenter;
import tv.panda.core.mvp.view.list.ListMvpView;

public class FleetApplyContract {
    public static abstract class FleetApplyPresenter extends ListMvpPresenter<FleetApplyItemList, FleetApplyView> {

        public abstract void submitApply(MemberVerifyParams request);

        public abstract void cancelApply(MemberVerifyParams request);
    }

    public interface FleetApplyView extends ListMvpView<FleetApplyItemList> {

        /**
         * Both callbacks take a success flag and a message.
         */
        void showApplySuccess(boolean success, String message);

        void showApplyFailure(boolean success, String message);
    }
}
