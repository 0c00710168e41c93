/*
 * Contract for a feed with red packets. The view is a ListView2 over FleetFeedList that also shows
 * a single red packet and a result with an entity, status code and message. The presenter extends
 * GroupManagePresenter and adds shut-up submit and cancel calls, both taking ManagerParams.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedList;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;
import com.pridatra.videoliveplatform.fleet.presenter.GroupManagePresenter;
import com.pridatra.videoliveplatform.group.contract.ListContract.ListView2;

import tv.panda.videoliveplatform.AppServices;

public class FleetRedPacketContract {
    public interface FleetRedPacketView extends ListView2<FleetFeedList> {
        void showRedPacket(FleetRedPacketsList.RedPacketsBean entity);

        void showRedPacketResult(FleetRedPacketsEntity entity, int statusCode, String message);
    }

    public static abstract class FleetRedPacketPresenter extends GroupManagePresenter<FleetFeedList, FleetRedPacketView> {
        /**
         * AppServices is passed straight to GroupManagePresenter.
         */
        public FleetRedPacketPresenter(AppServices appServices) {
            super(appServices);
        }

        public abstract void submitShutUp(ManagerParams request);

        public abstract void submitShutUpCancel(ManagerParams request);
    }
}
