/*
 * Live room layout for this PGC variant, backed by CiyuanLiveRoomPresenter, with featureEnabled
 * cleared in every constructor. Each room-state update requests the PK gift list until
 * setPKGiftList stores one, and setPKGiftList also hands the list to a
 * CiyuanPandaPlayerContainerLayout. handleDanmuMessage adjusts the base result for some message
 * types. It rewrites matching gift updates into GiftDataInfo built from the stored PK gift. Host
 * info is ignored here.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.ciyuan.contract.CiyuanLiveContract;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.HostInfo;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkGiftList;
import com.pridatra.videoliveplatform.pgc.ciyuan.presenter.CiyuanLiveRoomPresenter;
import com.pridatra.videoliveplatform.pgc.common.entity.model.GiftUpdateInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCLiveRoomLayout;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class CiyuanLiveRoomLayout extends PGCLiveRoomLayout implements CiyuanLiveContract.View {
    /**
     * Null until the presenter delivers a list. While it is null, updateRoomState keeps asking for
     * it and gift-update messages are not rewritten.
     */
    protected PkGiftList pkGiftList;

    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createPresenter() {
        return createLiveRoomPresenter();
    }

    public CiyuanLiveRoomLayout(Context context) {
        super(context);
        featureEnabled = false;
    }

    public CiyuanLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        featureEnabled = false;
    }

    public CiyuanLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        featureEnabled = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_ciyuan;
    }

    @NonNull
    @Override
    public LiveRoomContract.LiveRoomPresenterFactory createLiveRoomPresenter() {
        return new CiyuanLiveRoomPresenter(getContext().getApplicationContext(), app);
    }

    @Override
    public CiyuanLiveRoomPresenter getPresenter() {
        return (CiyuanLiveRoomPresenter) super.getPresenter();
    }

    @Override
    public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.updateRoomState(roomInfo, firstLoad, stateOnly);
        if(pkGiftList==null){
            getPresenter().requestPKGiftList(roomId);
        }
    }

    @Override
    public boolean handleDanmuMessage(DMMessage message) {
        boolean isFinishCurrRoom=super.handleDanmuMessage(message);
        if(4==message.basicType){
            if(1281==message.type){
                GiftBroadcastInfo dataInfo=(GiftBroadcastInfo)(message.content.data);
                if(!dataInfo.roomid.equalsIgnoreCase(roomId)) {
                    isFinishCurrRoom=true;
                }
            }else if(2001==message.type){
                GiftBroadcastInfo dataInfo=(GiftBroadcastInfo)(message.content.data);
                if(!dataInfo.roomid.equalsIgnoreCase(roomId)) {
                    isFinishCurrRoom=true;
                }
            }else{
                isFinishCurrRoom=true;
            }
        }else if(5==message.basicType){
            if(2003==message.type){
                if(message.content.data instanceof GiftUpdateInfo) {
                    GiftUpdateInfo info = (GiftUpdateInfo) message.content.data;
                    if(pkGiftList!=null&&pkGiftList.giftInfo.gid!=null&&info!=null&&pkGiftList.giftInfo.gid.equals(info.giftId)) {
                        GiftDataInfo dataInfo = new GiftDataInfo();
                        dataInfo.copyFrom(pkGiftList.giftInfo, info);
                        if (dataInfo != null) {
                            // An empty host name is replaced by a fixed default name before the
                            // message is passed on.
                            if(TextUtils.isEmpty(dataInfo.hostname)) {
                                dataInfo.hostname = "选手";
                            }
                            // The message is changed in place, so anything reading it afterwards
                            // sees the GiftDataInfo instead of the GiftUpdateInfo.
                            message.content.data = dataInfo;
                            isFinishCurrRoom=false;
                        }
                    }
                }
            }
        }
        return isFinishCurrRoom;
    }

    /**
     * Left empty, so this layout keeps no host info. The private-room subclass overrides it.
     */
    @Override
    public void setHostInfo(HostInfo hostInfo){

    }

    @Override
    public void setPKGiftList(PkGiftList pkEnergyList){
        pkGiftList = pkEnergyList;
        if(playerContainer instanceof CiyuanPandaPlayerContainerLayout) {
            ((CiyuanPandaPlayerContainerLayout)playerContainer).setPKGiftList(pkEnergyList);
        }
    }
}
