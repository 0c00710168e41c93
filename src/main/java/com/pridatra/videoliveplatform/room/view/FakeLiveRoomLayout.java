/*
 * Gives a room layout that implements every RoomMainContract2.View2 callback as an empty method,
 * so a subclass overrides only the ones it needs. Each constructor calls initServices, which
 * caches the hosting Activity, the AppServices application object and two services taken from it.
 * The only shared state the base class changes itself is the resumed flag, which onRoomLoaded sets
 * and onRoomClosed clears. The presenter comes from buildPresenter, which returns null unless a
 * subclass overrides it.
 */
package com.pridatra.videoliveplatform.room.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupListEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.ShareTaskData;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UseSkillInfoData;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.StatisticService;

public class FakeLiveRoomLayout extends MvpFrameLayout implements RoomMainContract2.View2 {
    /**
     * Set by casting the view's context, so the layout must be created with an Activity context or
     * the constructor throws ClassCastException.
     */
    protected Activity activity;
    /**
     * The application object must implement AppServices for the cast in initServices to succeed.
     */
    protected AppServices app;

    protected StatisticService statisticService;
    /**
     * Holds whatever app.getAccountService() returns, typed as PlayerService.
     */
    protected PlayerService accountService;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the layout, so
     * construction must happen on a thread with a looper.
     */
    protected Handler handler = new Handler();
    /**
     * False until onRoomLoaded, and false again after onRoomClosed.
     */
    protected boolean resumed = false;

    /**
     * getLayoutResId is overridable and is called here before any subclass field initializers run,
     * so a subclass override should return a constant rather than read its own fields.
     */
    public FakeLiveRoomLayout(Context context) {
        super(context);
        initServices(getLayoutResId());
    }

    public FakeLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initServices(getLayoutResId());
    }

    public FakeLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initServices(getLayoutResId());
    }

    @Override
    public MvpPresenter createPresenter() {
        // Returns null in this base class; a subclass supplies the real presenter through
        // buildPresenter.
        return buildPresenter();
    }

    /**
     * Returns 0 in this base class; the value is only passed to initServices, which does not use
     * it.
     */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * The layoutResId argument is ignored; app must be assigned before the two service lookups
     * that read it.
     */
    public void initServices(@LayoutRes int layoutResId) {
        activity = (Activity) getContext();
        app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
        statisticService = app.getStatisticService();
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean isFromVoiceToggle, boolean isForceState) {
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
    }

    /**
     * Subclasses override this to supply the presenter that createPresenter returns.
     */
    public RoomMainContract2.PresenterBase buildPresenter() {
        return null;
    }

    @Override
    public void setLiveRoomActivityListener(RoomDmController listener) {
    }

    @Override
    public void openPage(String roomid, Bundle bundle) {

    }

    @Override
    public void setChatEnabled(boolean enabled) {

    }

    @Override
    public void setFollowed(boolean visible) {

    }

    @Override
    public void setMenuVisible(boolean visible) {

    }

    @Override
    public void showPropList(List<PropInfo.PropData> propDatas) {

    }

    @Override
    public void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list) {

    }

    @Override
    public void showStickProp(StickPropInfo stickPropInfo) {

    }


    @Override
    public void setMsgReceiverType(Message.MsgReceiverType type) {
    }

    @Override
    public void showSendProp(SendPropInfo info) {
    }

    @Override
    public void showPackageGoodsSend(PackageGoodsSendResponse response) {

    }
    /**
     * Incoming danmu messages are dropped here unless a subclass overrides this.
     */
    @Override
    public void showDanmuMessage(DMMessage dm) {

    }

    /**
     * Not part of the contract; false means this base class never claims a danmu message.
     */
    public boolean isDanmuConsumed(DMMessage message) {
        return false;
    }

    @Override
    public void showDanmuNotice(DMMessage dm) {

    }

    @Override
    public void onDanmuRetry(DMRetryEvent event) {

    }

    @Override
    public void onConnectionEvent(ConnectionEvent event) {

    }

    @Override
    public void showNetworkError() {
    }

    @Override
    public void onRoomLoaded() {
        // Marks the room as active for subclasses that check resumed before doing work.
        resumed = true;
    }

    @Override
    public void onRoomClosed() {
        // Cleared on close so that a subclass checking resumed treats the room as inactive again.
        resumed = false;
    }

    @Override
    public void hideRoomContent() {
    }

    @Override
    public void showRoomContent() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void refreshRoomInfo() {

    }

    /**
     * Result callbacks such as this one ignore errno and errmsg in the base class; a subclass
     * reports failures by overriding them.
     */
    @Override
    public void onBuyResult(boolean isFri, int errno, String errmsg) {

    }

    @Override
    public void onFollowResult(boolean follow, int errno, String errmsg) {

    }

    @Override
    public void onSignResult(boolean isFri, int errno, String errmsg) {

    }

    @Override
    public void onBindResult(boolean isFri, int errno, String errmsg) {

    }

    @Override
    public void onSendGiftResult(boolean isFri, int errno, String errmsg) {

    }

    @Override
    public void onReportResult(boolean isFri, int errno, String errmsg) {

    }

    @Override
    public void onCheckResult(boolean isFri, int errno, String errmsg) {

    }

    @Override
    public void setPlayerVisible(boolean isSuccess) {

    }

    @Override
    public void setBottomBarVisible(boolean isSuccess) {
    }

    @Override
    public void setGiftBarVisible(boolean isSuccess) {

    }

    @Override
    public void showShareTask(boolean isShareSuccess, ShareTaskData response) {
    }

    @Override
    public void showShareReward(int status) {
    }

    @Override
    public void showOtherRoom(RoomList info) {

    }

    @Override
    public void setJingCaiList(JingCaiList list) {

    }

    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse response) {

    }

    @Override
    public void showData(Object value) {

    }

    @Override
    public void showEnterRoomState(EnterRoomState data) {

    }

    @Override
    public void setTabIndex(int index) {

    }

    @Override
    public void showPrizeDraw(PrizeDrawDataList data) {

    }

    @Override
    public void showCaiQuan(CaiQuanInfo data) {
    }

    @Override
    public void showCaiQuanSwitch(CaiQuanSwitchInfo data) {
    }

    @Override
    public void showBambooCoupon(BambooCouponData data) {
    }

    @Override
    public void updateUserDanmuSet(UserDanmuSetData data) {

    }

    /**
     * Request errors are ignored here; the code and message reach the user only if a subclass
     * overrides this.
     */
    @Override
    public void showRequestError(int code, String message) {

    }

    @Override
    public void showUserDanmuSet(UserDanmuSetData data) {

    }

    @Override
    public void showFleetStatus(FleetItemList fleetStatus, boolean isForceRefresh) {

    }

    @Override
    public void showCheckRoomInfo(CheckRoomInfoEntity checkRoomInfoEntity, boolean result) {

    }

    @Override
    public void showFleetRoomInfo(FleetGroupListEntity fleetGroupListEntity) {

    }

    @Override
    public void showCannonPkInfo(CannonPkInfoData data) {
    }

    @Override
    public void showCannonPkDrawBox(CannonPkDrawBoxData data) {
    }

    @Override
    public void showHeroSkillInfo(HeroSkillInfo heroSkillInfoData) {

    }

    @Override
    public void showUseSkill(UseSkillInfoData useSkillInfoData) {

    }

    @Override
    public void showSendPropResult(boolean isSuccess, SendPropInfo info) {
    }

    @Override
    public void showRoomExpPower(RoomExpPowerInfo info) {

    }

    @Override
    public void showFansLevel(FansLevelAndActive fansLevelAndActive) {

    }

    @Override
    public void showPackageGoodsNum(PackageGoodsNum num) {

    }

    @Override
    public void showAccompanyInfo(AccompanyInfo data) {

    }

    @Override
    public void updateAccompanyInfo(AccompanyInfo data) {

    }

    /**
     * Does nothing in the base class, so calling it on a plain FakeLiveRoomLayout loads no badge
     * data.
     */
    @Override
    public void getUserBadgeData() {

    }
}
