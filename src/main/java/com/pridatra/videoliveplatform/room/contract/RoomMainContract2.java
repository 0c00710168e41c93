/*
 * Defines the main room contract. The abstract presenter requests fleet, hero, fans, accompany,
 * cannon PK, quiz, prize-draw, coupon, package and follow data, and sends chat, danmaku, gifts and
 * props. The view receives results through show, on...Result and set callbacks. The presenter is
 * typed on View2, so the view methods it can call without a cast are those declared here and in
 * RoomStateView. handleResponse and showData use Object, so their payload types are not checked at
 * compile time.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupListEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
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
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;
import com.pridatra.videoliveplatform.room.data.http.request.ContributeRequest;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomCateRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomGroupRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;

public class RoomMainContract2 {
    public interface View2 extends RoomStateView {

        void hideProgress();

        /**
         * Returns void despite its name, so any badge data it obtains is delivered by the
         * implementation rather than returned to the caller.
         */
        void getUserBadgeData();

        void dismissDialog();

        /**
         * Forwards the requestCode, resultCode and Intent that Android delivers to an Activity's
         * onActivityResult.
         */
        void handleActivityResult(int requestCode, int resultCode, Intent intent);

        void handleIntent(Intent intent);

        void hideRoomContent();

        /**
         * onBindResult, onBuyResult, onCheckResult, onFollowResult, onReportResult,
         * onSendGiftResult and onSignResult all share one (success, code, message) shape.
         */
        void onBindResult(boolean success, int code, String message);

        void onBuyResult(boolean success, int code, String message);

        void showAccompanyInfo(AccompanyInfo accompanyInfo);

        void updateAccompanyInfo(AccompanyInfo accompanyInfo);

        void onCheckResult(boolean success, int code, String message);

        void onFollowResult(boolean success, int code, String message);

        void onReportResult(boolean success, int code, String message);

        void onSendGiftResult(boolean success, int code, String message);

        void onSignResult(boolean success, int code, String message);

        void onConnectionEvent(ConnectionEvent connectionEvent);

        void onDanmuRetry(DMRetryEvent dMRetryEvent);

        /**
         * showCheckRoomInfo and showFleetStatus take a failed flag next to their payload, so the
         * same callback serves both outcomes.
         */
        void showCheckRoomInfo(CheckRoomInfoEntity checkRoomInfoEntity, boolean failed);

        void showDanmuMessage(DMMessage dMMessage);

        void showDanmuNotice(DMMessage dMMessage);

        void showFleetRoomInfo(FleetGroupListEntity checkRoomInfoEntity);

        void showFleetStatus(FleetItemList fleetRoomStatusEntity, boolean failed);

        void showHeroSkillInfo(HeroSkillInfo heroSkillInfo);

        void showBambooCoupon(BambooCouponData bambooCouponData);

        void showCaiQuan(CaiQuanInfo caiQuanInfo);

        void showCaiQuanSwitch(CaiQuanSwitchInfo caiQuanDrawStatusInfo);

        void showCannonPkDrawBox(CannonPkDrawBoxData cannonPkDrawBoxData);

        void showCannonPkInfo(CannonPkInfoData cannonPkInfoData);

        void setChatEnabled(boolean enabled);

        void showEnterRoomState(EnterRoomState enterroomstate);

        void showFansLevel(FansLevelAndActive fansLevelAndActive);

        void showPrizeDraw(PrizeDrawDataList prizeDrawDataList);

        /**
         * Pairs an int error type with a message; the int values are not enumerated in this
         * contract.
         */
        void showRequestError(int errorType, String message);

        void showRoomExpPower(RoomExpPowerInfo roomexppowerinfo);

        void showSendProp(SendPropInfo sendPropInfo);

        void showStickProp(StickPropInfo stickPropInfo);

        void showUseSkill(UseSkillInfoData useSkillInfoData);

        void showUserDanmuSet(UserDanmuSetData userDanmuSetData);

        void updateUserDanmuSet(UserDanmuSetData userDanmuSetData);

        void setMsgReceiverType(Message.MsgReceiverType msgReceiverType);

        /**
         * Accepts any Object, matching the presenter's handleResponse(Object). The receiver must
         * test the runtime type, since the compiler checks nothing.
         */
        void showData(Object data);

        void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list);

        void showPackageGoodsNum(PackageGoodsNum goodsNum);

        void showPackageGoodsSend(PackageGoodsSendResponse sendResponse);

        public void showOtherRoom(RoomList roomList);

        /**
         * Takes a page name and an Android Bundle; the contract does not list valid page names.
         */
        public void openPage(String page, Bundle data);

        public void showPropList(List<PropInfo.PropData> list);

        public void showSendPropResult(boolean success, SendPropInfo info);

        /**
         * Carries a success flag with the data, unlike the presenter's showShareTask(), which
         * takes no arguments.
         */
        void showShareTask(boolean success, ShareTaskData shareTaskDataInfo);
        
        void refreshRoomInfo();
        
        void onRoomClosed();
        
        void onRoomLoaded();
        
        void setBottomBarVisible(boolean visible);
        
        void setFollowed(boolean followed);
        
        void setGiftBarVisible(boolean visible);
        
        void setMenuVisible(boolean visible);
        
        void setPlayerVisible(boolean visible);
        
        void setTabIndex(int index);

        /**
         * Takes the reward as an int; the presenter's showShareReward() of the same name has no
         * parameters.
         */
        void showShareReward(int reward);
        
        void showNetworkError();
        
        void showRoomContent();
        
        void setLiveRoomActivityListener(RoomDmController roomDmController);

        void setJingCaiList(JingCaiList jingCaiList);

        void setJingCaiDataResponse(SetJingCaiResponse response) ;
    }

    /**
     * Concrete presenters implement every abstract method below. Requests take either raw id
     * strings or request objects from the http request package.
     */
    public static abstract class PresenterBase extends BaseRoomInfoPresenter<View2> {

        public abstract void handleResponse(Object response);

        public abstract void requestFleetDataAll();

        public abstract void requestCannonPkDrawBox(String hostid);

        public abstract void requestRoomExp(String roomId);

        public abstract void requestFansLevel(String hostid);

        public abstract void requestPackageNum(String goodsIds);

        public abstract void requestAccompany(String hostid);

        public abstract void requestAccompanyPlay(String hostid);

        public abstract void requestHeroData(HeroSkillParams heroSkillParams);

        public abstract void requestUseSkill(SkillUseRequest useRequest);

        public abstract void requestCheckRoom(RoomGroupRequest roomGroupRequest);

        public abstract void requestContribute(ContributeRequest contributeRequest);

        public abstract void requestPropList(RoomCateRequest roomCateRequest);

        public abstract void requestEnterRoom(CodeCardRequest codeCardRequest);

        /**
         * Takes the same CodeCardRequest as requestEnterRoom plus a stateOnly flag, so one request
         * type serves both entry calls.
         */
        public abstract void requestEnterRoomState(CodeCardRequest codeCardRequest, boolean stateOnly);

        public abstract void setJingCai(QuizChooseRequest quizChooseRequest);

        public abstract void setRemind(String roomId, boolean remind);

        /**
         * Each send method here returns boolean and takes a fullscreen flag. canUsePackageGoods,
         * which sits among them, takes only the goods item.
         */
        public abstract boolean sendWorldMessage(String msg, boolean fullscreen);

        public abstract boolean sendGift(PropInfo.PropData propData, boolean fullscreen);

        public abstract boolean sendBamboo(PropInfo.PropData propData, boolean fullscreen);

        public abstract boolean canUsePackageGoods(PackageGoodsInfo.PackageGoods packageGoods);

        public abstract boolean sendProp(PropInfo.PropData propData, boolean fullscreen);

        public abstract boolean sendGreatDanmu(String msg, boolean fullscreen);

        public abstract boolean sendDanmu(String msg, boolean fullscreen);

        /**
         * Three positional booleans follow the message. Swapping them still compiles, so keep
         * argument order exact.
         */
        public abstract boolean sendChat(String msg, boolean fullscreen, boolean paid, boolean autoSend);

        /**
         * follow and fullscreen are adjacent booleans, so swapping them still compiles.
         */
        public abstract void setFollow(String roomId, boolean follow, boolean fullscreen);

        /**
         * ChatContract and PlayerContainerContract presenters declare the same signature. They are separate
         * abstract classes, so each needs its own implementation.
         */
        public abstract void handleDanmu(DMMessage danmMsg);

        /**
         * hostid and time are both Strings, as they are in requestPrizeDraw, so their order is
         * kept only by name.
         */
        public abstract void requestJingCaiList(String hostid, String time);

        public abstract void requestPrizeDraw(String hostid, String time);

        public abstract void checkFollow(String roomId);

        public abstract void setDanmuConf(String hostid, String conf);

        /**
         * Two String ids in a row; swapping roomId and rid compiles silently.
         */
        public abstract void requestStickProp(String roomId, String rid);

        public abstract void checkRemind(String roomId);

        public abstract void showShareReward();

        public abstract void refreshAccount();

        public abstract void requestCannonPk(String hostid);

        public abstract void requestCaiQuan(String hostid);

        public abstract void requestCaiQuanSwitch(String hostid);

        public abstract void loadUserIdentity();

        public abstract void stopPrizeDraw(String id);

        public abstract void refreshConfig();

        public abstract void requestBambooCoupon(String roomId);

        /**
         * getServerColor and getIsPay both return Strings, so callers compare text rather than a
         * flag or a color type.
         */
        public abstract String getServerColor();

        public abstract String getIsPay();

        /**
         * requestDanmuSet and requestUserDanmuSet both take a host id; the view has
         * showUserDanmuSet and updateUserDanmuSet for danmaku settings.
         */
        public abstract void requestDanmuSet(String hostid);

        public abstract void release();
        
        /**
         * requestFleetData and requestFleetStatus take a room id, while requestFleetDataAll takes
         * none. The view has showFleetRoomInfo and showFleetStatus for fleet data.
         */
        public abstract void requestFleetData(String roomid);

        public abstract void checkNetwork();

        public abstract void requestUserDanmuSet(String hostid);

        public abstract void refreshBalance();

        public abstract void showShareTask();

        public abstract void requestFleetStatus(String roomid);

    }
}
