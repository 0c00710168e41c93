/*
 * Defines the player container contract. Its view owns danmaku rendering and settings, plus
 * overlays for props, coupons, cannon PK, quizzes, package goods, emoji packages and other rooms.
 * The presenter base adds only three abstract methods: a send check, a send, and a handler for
 * incoming DMMessage. The presenter is typed on View2, so its calls to the view go through this
 * interface. The view returns the presenter from getPresenter, giving a reference in each
 * direction.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.text.SpannableStringBuilder;

import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;

public class PlayerContainerContract {
    public interface View2 extends RoomStateView {
        // 隐藏弹幕
        void hideDanmu();
        // 显示弹幕
        void showDanmuMessage(DMMessage dMMessage);
        //显示带样式的弹幕
        void showStyledDanmu(SpannableStringBuilder ssb, DanmuMsgConf danmuMsgConf);
        //追加显示弹幕
        void appendStyledDanmu(SpannableStringBuilder ssb, DanmuMsgConf danmuMsgConf);

        /**
         * Takes the same styled text and DanmuMsgConf as appendStyledDanmu; the contract alone
         * does not say where each one places the text.
         */
        void prependStyledDanmu(SpannableStringBuilder ssb, DanmuMsgConf danmuMsgConf);

        void showDanmuText(String text);

        void showDanmuWithColor(String text, String color);

        void clearDanmu();

        void showDanmuNotice(String notice);

        void scrollDanmuToBottom();

        void toggleDanmu();

        /**
         * onDanmuStart, onDanmuStop, onDanmuPause and onDanmuResume take no arguments, so any
         * state they act on lives in the implementing view.
         */
        void onDanmuStart();

        void onDanmuStop();

        void onDanmuPause();

        void onDanmuResume();

        void refreshDanmu();

        /**
         * None of setDanmuEnabled, setDanmuSpeed, setDanmuLocked, setDanmuAlpha, setDanmuSize or
         * setDanmuVisible declares a range for its value, so valid bounds are whatever the
         * implementation accepts.
         */
        void setDanmuEnabled(boolean enabled);

        void setDanmuSpeed(int speed);

        void setDanmuLocked(boolean locked);

        void setDanmuAlpha(int alpha);

        void setDanmuSize(int size);

        void setDanmuVisible(boolean visible);

        /**
         * getNativeAvrecordState and getNativeAvrecordOutstripTime return bare ints whose meaning
         * this interface does not define.
         */
        int getNativeAvrecordState();

        int getNativeAvrecordOutstripTime();

        boolean isDanmuShowing();

        boolean isDanmuBlocked();

        boolean isDanmuLoaded();

        void showDanmuHint(String hint);

        void setProgramTabName(String name);

        void showDanmuError(String error);

        String getSendTextColor();

        /**
         * Returns this contract's PresenterBase, which is itself typed on View2, so each side can
         * reach the other through these declared types.
         */
        PresenterBase getPresenter();

        boolean isDanmuEnabled();

        void onDanmuRetry(DMRetryEvent dMRetryEvent);

        void setDanmuMuted(boolean muted);

        void resetDanmu();

        void clearDanmuList();

        void setPlayerGifOutputPath(String path);

        void setMsgReceiverType(Message.MsgReceiverType msgReceiverType);

        /**
         * setMildRoomReform carries the same boolean plus an error message and a code rate, so
         * callers choose between the two by whether they have those extra values.
         */
        void setRoomReform(boolean mild);

        void showBambooCoupon(BambooCouponData bambooCouponData);

        void showCannonPkDrawBox(CannonPkDrawBoxData cannonPkDrawBoxData);

        void showCannonPkInfo(CannonPkInfoData cannonPkInfoData);

        void showEnterRoomState(EnterRoomState enterroomstate);

        void showJingCaiList(JingCaiList jingCaiList);

        void showSendProp(SendPropInfo sendPropInfo);

        void showStickProp(StickPropInfo stickPropInfo);

        void showUserDanmuSet(UserDanmuSetData userDanmuSetData);

        /**
         * Two positional booleans; swapping them still compiles.
         */
        void setDanmuOptions(boolean firstOption, boolean secondOption);

        int getDanmuFontSize();

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

        void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list);

        void showPackageGoodsNum(PackageGoodsNum goodsNum);

        void showPackageGoodsSend(PackageGoodsSendResponse sendResponse);

        /**
         * The public modifier is implicit on interface methods, so this method and
         * showEmojiPackages behave like every other method here.
         */
        public void showOtherRoom(RoomList roomList);

        void setMildRoomReform(boolean mild, String errmsg, int codeRate);

        void showPropList(List<PropInfo.PropData> list);

        void setJingCaiChangedInfo(JingCaiChangedInfo jingCaiChangedInfo);

        void setJingCaiDataResponse(SetJingCaiResponse response);

        void setSpecialDanmuListener(SpecialDanmuView.NoticeItem noticeItem);

        public void showEmojiPackages(List<EmojiPackageInfo> emojiPackageInfoList);

    }

    /**
     * canSendDanmu returns a boolean and sendDanmu takes no arguments, so the text to send is not
     * passed through this contract and the implementation must obtain it.
     */
    public static abstract class PresenterBase extends BaseRoomInfoPresenter<View2> {
        public abstract boolean canSendDanmu();

        public abstract void sendDanmu();

        public abstract void handleDanmu(DMMessage danmMsg);
    }
}
