/*
 * Defines the gift panel contract. GiftPanelView is the output side a presenter drives for chat
 * and send controls, gifts, props, package goods, badges, JingCai, lotteries, rankings and PK
 * data. GiftPanelPresenter pairs getters with load methods for props, stick props and package
 * goods and issues host-level and user-level requests. GiftPanelView.getPresenter returns a
 * GiftPanelPresenter whose view type is GiftPanelView, so the two reference each other.
 * ExtendGiftPanelView widens the view with panel show and hide, gift name and image display, and a
 * link to a second panel.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.graphics.Bitmap;

import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BadgeInfoList;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.FirstGiftData;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.data.http.request.ActionRequest;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

import java.util.List;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class GiftPanelContract {
    public interface GiftPanelView extends RoomStateView {
        void setChatEnabled(boolean enabled);

        /**
         * The parameter is named hasPermission, but like the other enable setters here it is a
         * plain on/off flag.
         */
        void setGiftEnabled(boolean hasPermission);

        void setSendEnabled(boolean canEntered);

        void setRechargeEnabled(boolean enabled);

        void setShowGiftBadge(boolean badge);

        /**
         * Apart from getPresenter, this and isGiftPanelLoaded are the only methods in this view
         * that return a value; every other method pushes data or state into it.
         */
        boolean isGiftPanelVisible();

        void showRetryState(DMRetryEvent retryState);

        void showHeroGift(HeroSkillInfo skillInfo);

        void showFleetGift(FleetItemList itemList, boolean isOpen, boolean isActived);

        void showWkState(WukongMessage wkState);

        void showMessage(Message msg);

        boolean isGiftPanelLoaded();

        void showPropList(List<PropInfo.PropData> propList);

        void showSendProp(SendPropInfo sendPropInfo);

        void showStickProp(StickPropInfo stickPropInfo);

        void showGiftCount(int count, String bambooCoupon);

        /**
         * Receives the whole FetcherResponse rather than a bare NewHostRewardInfo, so the view
         * unwraps the reward data itself.
         */
        void showHostReward(FetcherResponse<NewHostRewardInfo> response);

        void showTimeTask(UserTimeTaskData data);

        void showTimeTaskFirstPay(UserTimeTaskFirstPayData data);

        void showLotteryState(ChouJiangStateChangeDataInfo data);

        void showLotteryGift(ChouJiangUserSendGiftDataInfo data);

        /**
         * Show, update and append all take a GiftRankInfo; the contract leaves how they differ to
         * the implementing view.
         */
        void showGiftRank(GiftRankInfo giftRankInfo);

        void updateGiftRank(GiftRankInfo giftRankInfo);

        void appendGiftRank(GiftRankInfo giftRankInfo);

        /**
         * JingCai data arrives in three forms: the full JingCaiList, a JingCaiChangedInfo change,
         * and the SetJingCaiResponse to a set request.
         */
        void showJingCaiList(JingCaiList jingCaiList);

        void setJingCaiChangedInfo(JingCaiChangedInfo jingCaiChangedInfo);

        void setJingCaiDataResponse(SetJingCaiResponse setJingCaiSta);

        void showPackageGoods(List<PackageGoodsInfo.PackageGoods> packageGoods);

        void showPackageSendResult(PackageGoodsSendResponse response);

        void showPrizeDraw(PrizeDrawDataList prizeList);

        /**
         * Takes only the settings, while applyDanmuSettingsFor also names the room id they belong
         * to.
         */
        void applyDanmuSettings(UserDanmuSetData setData);

        void refreshGifts();

        void showGiftBadge(int count);

        /**
         * showGiftResult and showGiftDialog both take the gift id and count as Strings; the middle
         * argument is a gift name in one and a text in the other.
         */
        void showGiftResult(String giftId, String giftName, String count);

        void hideGiftPanel();

        void showGiftDialog(String giftId, String text, String count);

        void showGiftError(String errorMsg);

        void clearGiftPanel();

        GiftPanelPresenter getPresenter();

        void showGiftLoading();

        void hideGiftLoading();

        void showGiftEmpty();

        /**
         * The room event listener reaches the view only through this setter; the contract has no
         * other way to supply it.
         */
        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

        void setMsgReceiver(Message.MsgReceiverType msgReceiver);

        void onGiftPanelDismissed();

        void setGiftPanelState(boolean openGiftList, boolean showRetry);

        void showDanmu(DMMessage dmMessage);

        void hideLoading();

        void applyDanmuSettingsFor(UserDanmuSetData userDanmuSetData, String roomId);

        void showBadgeList(BadgeInfoList badgeList);

        void showUserBadge(UserBadgeInfo userBadge);

        void showCaiQuan(CaiQuanInfo caiquanInfo);

        void showExpPower(RoomExpPowerInfo expPowerInfo);

        void clearGiftCache();

        void onResume();

        void showGiftNotice(String giftName);

        void showCannonPkInfo(CannonPkInfoData cannonPkInfoData);

        void showCannonDrawBox(CannonPkDrawBoxData cannonPkData);

        void showFirstGift(FirstGiftData firstGiftData);

        void setButtonVisibility(int controlPanelVisibility, int controlPanelVisibility1, boolean visibility);

        void showBambooCoupon(BambooCouponData bambooCouponData);
    }

    /**
     * Presenter bound to GiftPanelView. Props, stick props and package goods each come as a load
     * method paired with a getter, and most request methods take a host id or no argument.
     */
    public static abstract class GiftPanelPresenter extends BaseRoomInfoPresenter<GiftPanelView> {
        public abstract StickPropInfo getStickProp();

        /**
         * fromCache selects the cached read; eventName comes back with the cached result.
         */
        public abstract void requestHeroInfo(String eventName, String hostid, boolean fromCache);

        public abstract void setBadgeWear(String info);

        public abstract void loadStickProp(StickPropInfo stickPropInfo);

        public abstract void loadPackageGoods(List<PackageGoodsInfo.PackageGoods> packageGoods);

        public abstract void requestFirstGift(String hostid);

        public abstract List<PackageGoodsInfo.PackageGoods> getPackageGoods();

        public abstract void requestNewHostReward(String hostId);

        public abstract List<PropInfo.PropData> getPropList();

        public abstract void loadUserBadge();

        public abstract void loadPropList(List<PropInfo.PropData> propList);

        public abstract void requestTimeTask();

        public abstract void requestBadgeList(String hostid);

        /**
         * The only request here that takes an ActionRequest instead of a host id.
         */
        public abstract void receiveTimeTask(ActionRequest actionRequest);

        public abstract void requestTimeTaskFirstPay();
    }

    /**
     * Extends the full GiftPanelView, so an implementation must provide every base method as well
     * as these.
     */
    public interface ExtendGiftPanelView extends GiftPanelView {
        boolean isGiftViewVisible();

        void showGiftPanel();

        /**
         * Declared beside the inherited hideGiftPanel; the contract does not tie one to the other.
         */
        void hideGiftPanel2();

        void setGiftCount(int giftByName);

        void showGiftName(String giftName);

        void showGiftImage(Bitmap bmp, String giftName);

        void setRoomExtendLayoutEventListener(RoomExtendLayout2.ExtendEventListener callback);

        void showPackageGoodsNum(PackageGoodsNum packageGoodsNum);

        /**
         * Takes another ExtendGiftPanelView, so one panel can be linked to a second panel of the
         * same contract.
         */
        void bindGiftPanel(ExtendGiftPanelView giftPanel);

        void showGiftTip(String tipString);
    }
}
