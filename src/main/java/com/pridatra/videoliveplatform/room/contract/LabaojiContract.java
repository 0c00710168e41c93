/*
 * Declares a lottery contract. The view shows draw counts, a loading state, draw records, the
 * grand prize and lottery results. The presenter draws, fetches data, sends a gift and cancels.
 * ExtendedView adds panel hiding, listener wiring and a per-result display, but the presenter is
 * typed on View2 and cannot call those without a cast.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;
import com.pridatra.videoliveplatform.model.room.LabaojiGrandPrixInfo;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

public class LabaojiContract {
    public interface View2 extends RoomStateView {

        /**
         * Takes a boxed Integer, so null can arrive here. ExtendedView.setDrawCount takes a
         * primitive int, and forwarding a null Integer to it would throw NullPointerException on
         * unboxing.
         */
        void showDrawCount(Integer count);

        void showDrawLoading();

        void showDrawRecords(LabaojiDrawRecordList list);

        void showGrandPrix(LabaojiGrandPrixInfo info);

        void showLotteryResults(LabaojiLotteryResultList list);
    }

    public interface ExtendedView extends View2 {

        void setDrawCount(int count);

        /**
         * Takes another ExtendedView, so one implementation can be linked to a second one of the
         * same interface.
         */
        void attachView(ExtendedView extendedView);

        void hideLotteryPanel();

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

        void showLotteryResult(boolean hasPrix, SendPropInfo info);
    }

    public static abstract class PresenterBase extends BaseRoomInfoPresenter<View2> {

        /**
         * Both parameters are int, so swapping count and point still compiles.
         */
        public abstract void drawLottery(int count, int point);

        public abstract void fetchLabaojiData();

        public abstract void sendLabaojiGift(String roomId, String gift, String prop);

        public abstract void cancelLottery();
    }
}
