/*
 * Declares the main room contract. RoomMainView is the output side for a wide range of room
 * content: JingCai, props and package goods, anchor and cannon PK, notices, hotwords, emoji
 * packages, danmu, video quality and line settings, and panel and player state. Its getPresenter
 * returns a RoomMainPresenter bound to RoomMainView. That presenter adds two requests, for room
 * data and room extras, both driven by a HostTypeRequest. A few methods run the other way:
 * isLandscape, isFullScreen and isPkRunning let the presenter read view state.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.HotwordsList;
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
import com.pridatra.videoliveplatform.room.data.http.request.HostTypeRequest;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;

import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;

public class RoomMainContract {
    public interface RoomMainView extends RoomStateView {
        void showJingCaiList(JingCaiList jingCaiList);

        void applyDanmuSettings(UserDanmuSetData setData);

        void showBambooCoupon(BambooCouponData bambooCouponData);

        void showPackageGoods(List<PackageGoodsInfo.PackageGoods> list);

        void showPackageGoodsNum(PackageGoodsNum packageGoodsNum);

        void showPackageSendResult(PackageGoodsSendResponse response);

        void showOtherRoom(RoomList list);

        void showStickProp(StickPropInfo propInfo);

        void showAnchorPk(AnchorPkData anchorPkData);

        void updateAnchorPk(AnchorPkData anchorPkData);

        void showHotwords(HotwordsList hotwordsList);

        /**
         * showPropCount and setPropCount both take an int count; the contract does not say how
         * they differ.
         */
        void showPropCount(int size);

        void showCannonPkInfo(CannonPkInfoData cannonPkInfoData);

        void showCannonDrawBox(CannonPkDrawBoxData cannonPkData);

        void showSendProp(SendPropInfo sendPropInfo);

        /**
         * Text reaches the view through three separate String methods: showNotice, showRoomNotice
         * and showToast.
         */
        void showNotice(String content);

        void showRoomNotice(String content);

        void showToast(String content);

        void setRoomTitle(String title);

        void setProgramTabName(String name);

        /**
         * Quality is an int here, while setVideoLineSettings pairs a line number with the quality
         * as a String.
         */
        void setVideoQuality(int quality);

        void setVideoLineSettings(int lineNum, String quality);

        void setPropCount(int count);

        void showDanmu(DMMessage dmMessage);

        void clearDanmu();

        void showEndPage();

        void refreshRoomState();

        void setInputEnabled(boolean isEnabled);

        void setJingCaiChangedInfo(JingCaiChangedInfo jingCaiChangedInfo);

        void setJingCaiDataResponse(SetJingCaiResponse setJingCaiSta);

        void hidePanel();

        void resetPlayer();

        boolean isLandscape();

        boolean isFullScreen();

        void showPropList(List<PropInfo.PropData> propList);

        /**
         * Listeners for the player, the room and GIF editing are each handed to the view through
         * their own setter.
         */
        void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerEventListener);

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

        boolean isPkRunning();

        void onPanelDismissed();

        /**
         * Takes two flags together: whether PK is on and whether it is a pool PK.
         */
        void setPkState(boolean pkStatus, boolean isPoolPK);

        void setGifEditStateChangedListener(PandaPlayerContainerLayout.GifEditStateListener gifEditStateChangedListener);

        void setChatVisible(boolean visible);

        void setSoundOnlyMode(boolean soundMode);

        void exitRoom();

        void setMicEnabled(boolean enabled);

        void setDanmuEnabled(boolean enabled);

        void showPlayerError();

        RoomMainPresenter getPresenter();

        void hideLoading();

        void setOpenVote(boolean value);

        void setSendEnabled(boolean enabled);

        void showEmojiPackages(List<EmojiPackageInfo> emojiPackageList);

        void setMsgReceiver(Message.MsgReceiverType msgReceiver);
    }

    /**
     * Both requests take the same HostTypeRequest; all other presenter behavior comes from
     * BaseRoomInfoPresenter.
     */
    public static abstract class RoomMainPresenter extends BaseRoomInfoPresenter<RoomMainView> {
        public abstract void requestRoomExtra(HostTypeRequest hostTypeRequest);

        public abstract void requestRoomData(HostTypeRequest hostTypeRequest);
    }
}
