package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;
import com.pridatra.videoliveplatform.fleet.data.request.RoleParams;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

/**
 * Push switch contract; load, enable and disable all take RoleParams.
 */
public class FleetPushSwitchContract {
    public interface FleetPushSwitchView extends MvpView {
        void showPushSwitch(FleetPushSwitchEntity entity);

        /**
         * The on and off results include the group name along with the success flag and message.
         */
        void showPushSwitchOn(boolean success, String message, String groupName);

        void showPushSwitchOff(boolean success, String message, String groupName);
    }

    public static abstract class FleetPushSwitchPresenter extends MvpPresenter2<FleetPushSwitchView> {

        public abstract void loadPushSwitch(RoleParams request);

        public abstract void enablePush(RoleParams request);

        public abstract void disablePush(RoleParams request);
    }
}
