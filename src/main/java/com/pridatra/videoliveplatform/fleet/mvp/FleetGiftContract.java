/*
 * Contract for sending gifts. The presenter loads a user's info by servicer_id and a gift list
 * from a CreateMoveRequest, and sends a gift by id. The view shows the user info, the gift list, a
 * send result with a message and data string, and an error message.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.request.CreateMoveRequest;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class FleetGiftContract {
    public static abstract class FleetGiftPresenter extends MvpPresenter2<FleetGiftContract.FleetGiftView> {
        public abstract void loadUserInfo(String servicer_id);

        public abstract void loadGiftList(CreateMoveRequest request);

        public abstract void sendGift(String id);
    }

    public interface FleetGiftView extends MvpView {

        void showUserInfo(FleetItemInfo.UserinfoBean userinfo);

        void showGiftList(FleetGiftItemList fleetItemList);

        void showResult(boolean success, String message, String data);

        void showError(String msg);
    }
}
