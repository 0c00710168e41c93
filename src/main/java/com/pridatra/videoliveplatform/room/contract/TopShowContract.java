/*
 * Contract for the room's top-level feature area. The presenter issues requests for red-envelope
 * rolls, lotteries, dig-treasure draws, gifts and records, guessing games, room info, order
 * grabbing, corporate ads, fan levels and station bags. The view has a matching show method for
 * each kind of result, plus tab selection, danmu display and enter-state handling. Unlike the
 * other contracts here, MainView extends MvpView directly rather than RoomStateView.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyOrderInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.model.room.DigTreasureData;
import com.pridatra.videoliveplatform.model.room.DigTreasureDrawResult;
import com.pridatra.videoliveplatform.model.room.DigTreasureLandsGiftGivenData;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.RollResultDataItem;
import com.pridatra.videoliveplatform.model.room.StationBagInfo;
import com.pridatra.videoliveplatform.model.room.StationBagReceiveResultInfo;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryItem;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryListResponse;
import com.pridatra.videoliveplatform.room.data.http.request.LandTimesRequest;
import com.pridatra.videoliveplatform.room.data.http.request.PagedRoomRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RedbagRequest;
import com.pridatra.videoliveplatform.room.data.http.request.StyleRoomRequest;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.List;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class TopShowContract {

    public static abstract class MainPresenter extends BaseRoomInfoPresenter<TopShowContract.MainView> {

        /**
         * Each request here takes either a request object or a plain room id string; results come
         * back through the matching MainView show methods.
         */
        public abstract void requestRedEnvelopeRoll(RedbagRequest request);

        /**
         * Keyed by a dig room id rather than the room id, like requestDigTreasureGift.
         */
        public abstract void requestLottery(String digRoomId);

        public abstract void drawDigTreasure(LandTimesRequest request);

        public abstract void requestDigTreasureGift(String digRoomId);

        /**
         * First page and further pages share the same PagedRoomRequest type.
         */
        public abstract void requestDigTreasureRecordsMore(PagedRoomRequest request);

        /**
         * Takes the same request type as requestDigTreasureRecordsMore; the view has both
         * showDigTreasureRecords and updateDigTreasureRecords for record lists.
         */
        public abstract void requestDigTreasureRecords(PagedRoomRequest request);

        public abstract void requestCaiQuan(String roomId);

        public abstract void requestRoomInfo(String roomId);

        /**
         * Besides the room, an order is identified by orderId and carries an int user id.
         */
        public abstract void grabOrder(String orderId, String roomId, int userId);

        /**
         * Takes a StyleRoomRequest; the view has both showCorpAd and setCorpADVisibility for the
         * result.
         */
        public abstract void checkCorpAd(StyleRoomRequest request);

        public abstract void requestFansLevel(String roomId);

        public abstract void requestStationBagReceive(String roomId);

    }

    public interface MainView extends MvpView {

        void showTabIndex(int index);

        /**
         * Takes both the order and the accompany info, a corp id, and a dm flag.
         */
        void showAccompanyOrder(AccompanyOrderInfo orderInfo, AccompanyInfo accompanyInfo, int corpId, boolean dm);

        void showCorpAd(CorpAdData corpAdData);

        void showChouJiangState(ChouJiangStateChangeDataInfo info);

        void showChouJiangGift(ChouJiangUserSendGiftDataInfo info);

        void showDigTreasure(DigTreasureData digTreasureData);

        void showDigTreasureLandsGift(DigTreasureLandsGiftGivenData givenData);

        void showDigTreasureResult(DigTreasureDrawResult pkResult);

        void showDigTreasureRecords(DigTreasureRecordList recordList);

        void showStationBag(StationBagInfo stationBagInfo);

        void showStationBagResult(StationBagReceiveResultInfo resultInfo);

        void showLottery(LottoryItem info);

        void showRollItem(LottoryListResponse info);

        void showMessage(String message);

        void showShareInfo(String shortUrl, String shareContent, String imageUrl, String desc);

        /**
         * Roll results arrive wrapped in a DataItem around a list rather than as a bare list.
         */
        void showRollResults(DataItem<List<RollResultDataItem>> dataItem);

        /**
         * Lets this view show danmu messages directly, as the chat and video-ad views do.
         */
        void showDanmu(DMMessage dmMessage);

        void showWkInfo(WukongMessage wukongMessage);

        void setNoticeVisible(boolean visible);

        boolean isLiveRoomShowing();

        void updateDigTreasureRecords(DigTreasureRecordList recordList);

        /**
         * canHandleTab and selectTab both take a tab index, as showTabIndex does.
         */
        boolean canHandleTab(int index);

        void selectTab(int index);


        void showFansLevel(FansLevelAndActive fansLevelAndActive);

        void showPrizeDraw(PrizeDrawDataList undrawn_prize_list);

        /**
         * Returns the MainPresenter paired with this view, as the other contracts' getPresenter
         * methods do.
         */
        MainPresenter getPresenter();

        void setCorpADVisibility(boolean show);

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

        /**
         * The guessing-game show methods both take the current EnterRoomState along with their
         * info.
         */
        void showCaiQuan(EnterRoomState enterRoomState, CaiQuanInfo info);

        void showCaiQuanSwitch(EnterRoomState enterRoomState, CaiQuanSwitchInfo switchInfo);

        /**
         * Takes the enter state with two flags: whether to clear with that state, and flux.
         */
        void showEnterRoomState(EnterRoomState enterRoomState, boolean clearWithEnterState, boolean flux);
    }

}
