/*
 * Defines the toolbar contract. Its view handles tabs, banner, panel, fullscreen and playback
 * callbacks, dialogs and share images. It also displays danmaku, gift, hero and week-star ranks,
 * props, quizzes, lotteries and package goods. The presenter is typed on View2 and declares six
 * abstract methods: prop lists, room detail, gift records, lock, mute and title.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.graphics.Bitmap;

import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.HeroRankInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.data.http.request.AnchorRequest;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRequest;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class ToolbarContract {

    public interface View2 extends RoomStateView {

        void showWarning(String warning);

        void setTabIndex(int tabIndex);

        /**
         * public is implicit on interface methods, so these declarations behave like the unmarked
         * ones.
         */
        public void showTabList(List<TabInfoList.TabInfo> tabInfoList);

        public void setMenuEnabled(boolean enabled);

        public void setBannerVisible(boolean visible);

        public void showSubtitle(String info);

        public void showHint(String info);

        public void showErrorText(String info);

        public void setSoundEnabled(boolean enabled);

        public void setLockEnabled(boolean enabled);

        void hideBanner();

        void showToast(String toast);

        /**
         * onEnterRoom through onPlayPause are argument-free lifecycle callbacks; the contract
         * fixes no order between them.
         */
        void onEnterRoom();

        void onExitRoom();

        void onPlayStart();

        void onPlayStop();

        void onNetworkLost();

        void onNetworkChanged();

        void onPlayResume();

        void onPlayPause();

        void onBackPressed();

        /**
         * Pairs by name with isFullscreen, but nothing in the contract ties them to one stored
         * value.
         */
        void setFullscreen2(boolean fullscreen);

        PresenterBase getPresenter();

        boolean isPanelShowing();

        void showPanel();

        void hidePanel();

        boolean isFullscreen();

        boolean isPlaying();

        void hidePlaceholder();

        void setJingCaiChangedInfo(JingCaiChangedInfo jingCaiChangedInfo);

        void setJingCaiDataResponse(SetJingCaiResponse response) ;

        /**
         * Two positional booleans; swapping autoToggleOn and rtmptoggle still compiles.
         */
        void setButtonStates(boolean autoToggleOn, boolean rtmptoggle);

        void setPanelVisible(boolean visible);

        void setPageIndex(int pageIndex);

        /**
         * index, visibility and animate carry no declared ranges here; visibility is a plain int,
         * so any value compiles.
         */
        void setButtonVisibility(int index, int visibility, boolean animate);

        void setLoadingVisible(boolean visible);

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

        void refreshView();

        /**
         * Two Bitmap parameters in a row, so swapping image and pic compiles silently.
         */
        void showShareImage(Bitmap image, Bitmap pic, String hint);

        /**
         * showTextTriple and showConfirmDialog have identical signatures with three Strings in
         * fixed order.
         */
        void showTextTriple(String first, String second, String third);

        void showConfirmDialog(String first, String second, String third);

        /**
         * info and level are both Strings; the contract lists no valid level values.
         */
        void showStatusText(String info, String level);

        void showWkData(WukongMessage wkData);

        void showMessage(Message message);

        void getUserBadgeData();

        /**
         * Danmaku display and retry callbacks repeat here with the same DMMessage and DMRetryEvent
         * types used by PlayerContainerContract.View2.
         */
        void showDanmuMessage(DMMessage danmaku);

        void onDanmuRetry(DMRetryEvent event);

        void setMsgReceiverType(Message.MsgReceiverType type);

        /**
         * showGiftRank, showHeroRank and showWeekStarRank also appear in RankContract.ExtendedView
         * with the same parameter types, so one class could satisfy both.
         */
        void showGiftRank(GiftRankInfo info);

        void showHeroRank(HeroRankInfo info);

        void showWeekStarRank(WeekStarRankInfo info);

        void showCaiQuan(CaiQuanInfo caiQuanInfo);

        void showSendProp(SendPropInfo info);

        /**
         * Adds a success flag to SendPropInfo, the same shape as
         * RoomMainContract2.View2.showSendPropResult.
         */
        public void showSendPropResult(boolean success, SendPropInfo info);

        public void showStickProp(StickPropInfo info);

        void showBambooCoupon(BambooCouponData bambooCouponData);

        void showCannonPkDrawBox(CannonPkDrawBoxData cannonPkDrawBoxData);

        void showCannonPkInfo(CannonPkInfoData cannonPkInfoData);

        void showPrizeDraw(PrizeDrawDataList prizeDrawDataList);

        void showRoomExpPower(RoomExpPowerInfo roomexppowerinfo);

        void showUserDanmuSet(UserDanmuSetData userDanmuSetData);

        void showJingCaiList(JingCaiList jingCaiList);

        void showHeroInfo(HeroSkillInfo info);

        void showLotteryState(ChouJiangStateChangeDataInfo info);

        void showLotteryGiftUser(ChouJiangUserSendGiftDataInfo info);

        void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list);

        void showPackageGoodsNum(PackageGoodsNum goodsNum);

        void showPackageGoodsSend(PackageGoodsSendResponse sendResponse);

        void showPropList(List<PropInfo.PropData> list);

        /**
         * updateGiftRank and addGiftRank repeat RankContract.View2's signatures, each taking only
         * a GiftRankInfo.
         */
        void updateGiftRank(GiftRankInfo info);

        void addGiftRank(GiftRankInfo info);

        /**
         * Two positional booleans follow the list; swapping firstFlag and secondFlag compiles.
         */
        void showFleetStatusDetail(FleetItemList presentListEntity, boolean firstFlag, boolean secondFlag);

    }

    /**
     * Declares six abstract methods. setLocked and setMuted take a boxed Boolean, so null is a
     * legal argument, and an implementation that unboxes it would throw NullPointerException.
     */
    public static abstract class PresenterBase extends BaseRoomInfoPresenter<View2> {

        public abstract void requestPropList(RoomRequest request);

        public abstract void requestRoomDetail(CateDetailRequest request);

        public abstract void requestGiftRecords(AnchorRequest request);

        public abstract void setLocked(Boolean locked);

        public abstract void setMuted(Boolean muted);

        public abstract String getTitle();

    }
}
