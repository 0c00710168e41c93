/*
 * Contract for a group switch: the presenter enables or disables it with GroupInfoParams, and the
 * view gets a success flag and a message for each call.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class FleetSwitchContract {
    public static abstract class FleetSwitchPresenter extends MvpPresenter2<FleetSwitchContract.FleetSwitchView> {

        public abstract void enableSwitch(GroupInfoParams request);

        public abstract void disableSwitch(GroupInfoParams request);
    }

    public interface FleetSwitchView extends MvpView {

        void showSwitchEnabled(boolean success, String message);

        void showSwitchDisabled(boolean success, String message);
    }
}
