/*
 * Declares the bonus screen's view callbacks and the abstract MvpPresenter2 presenter bound to
 * that view. The presenter loads info, bonus and index data and grabs or sends bonuses. The view
 * receives entities, separate error callbacks with status codes and hideLoading.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.FleetBonusEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusIndexEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class FleetBonusContract {
    public interface FleetBonusView extends MvpView {
        /**
         * Bonus and red-packet results carry the entity with a status code and message, while the
         * index and info callbacks take only the entity.
         */
        void showBonus(FleetBonusEntity entity, int statusCode, String message);

        void showBonusIndex(FleetDonusIndexEntity entity);

        void showRedPackets(FleetRedPacketsEntity entity, int statusCode, String message);

        void showBonusInfo(FleetInfoEntity entity);

        void showBonusError(int statusCode, String message);

        void showIndexError(int statusCode, String message);

          void hideLoading();
    }

    public static abstract class FleetBonusPresenter extends MvpPresenter2<FleetBonusView> {

        /**
         * Only loadBonusInfo takes MemberQueryParams; the other four operations take
         * ManagerParams.
         */
        public abstract void loadBonusInfo(MemberQueryParams request);

        public abstract void loadBonus(ManagerParams request);

        public abstract void loadBonusIndex(ManagerParams request);

        public abstract void grabBonus(ManagerParams request);

        public abstract void sendBonus(ManagerParams request);
    }
}
