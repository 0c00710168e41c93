/*
 * Contract for push notification switches. The presenter loads the switch state and sets the main
 * switch or a single item switch, each call taking RoleParams. The view shows the loaded
 * FleetPushSwitchEntity and the outcome of each set call.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;
import com.pridatra.videoliveplatform.fleet.data.request.RoleParams;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class FleetPushSwitchContract {
    public interface FleetPushSwitchView extends MvpView {
        void showPushSwitch(FleetPushSwitchEntity entity);

        /**
         * The item and main switch results carry the success flag, the switch key and the message.
         */
        void showItemSwitchResult(boolean success, String key, String message);

        void showMainSwitchResult(boolean success, String key, String message);
    }

    public static abstract class FleetPushSwitchPresenter extends MvpPresenter2<FleetPushSwitchView> {

        public abstract void loadPushSwitch(RoleParams request);

        public abstract void setMainPushSwitch(RoleParams request);

        public abstract void setItemPushSwitch(RoleParams request);
    }
}
