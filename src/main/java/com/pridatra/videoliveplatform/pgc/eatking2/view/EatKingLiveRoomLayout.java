/*
 * Specializes the PGC live room layout: it builds an EatKingLiveRoomPresenter, turns on the custom
 * room and player flags, and asks that presenter for gift data. The presenter returns a PK gift
 * list and a free gift list through the view contract. This layout keeps both lists and forwards
 * them, along with free-count updates and countdown resets, to the player container when it is an
 * EatKingPandaPlayerContainerLayout. The stored lists also drive danmu filtering: gift update
 * messages that match either list's first gift are rewritten into GiftDataInfo and let through.
 */
package com.pridatra.videoliveplatform.pgc.eatking2.view;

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
import com.pridatra.videoliveplatform.pgc.common.chat.model.GiftUpdateInfo;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.data.remote.request.GetGiftListInput;
import com.pridatra.videoliveplatform.pgc.common.view.PGCLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.eatking2.contract.EatKingLiveRoomContract;
import com.pridatra.videoliveplatform.pgc.eatking2.presenter.EatKingLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import tv.panda.core.mvp.presenter.MvpPresenter;

public class EatKingLiveRoomLayout extends PGCLiveRoomLayout implements EatKingLiveRoomContract.EatKingLiveRoomView {

    /**
     * Both stay null until the presenter calls the matching setter. onEnterRoom requests each list
     * only while it is still null, so a later room entry does not reload it.
     */
    protected GiftListData pkGiftList;
    protected GiftListData freeGiftList;

    /**
     * The base presenter hook delegates to the live-room factory, so both return the same
     * presenter.
     */
    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createPresenter() {
        return createLiveRoomPresenter();
    }

    public EatKingLiveRoomLayout(Context context) {
        super(context);

        // Each constructor sets the same two flags after the superclass constructor returns.
        customRoomEnabled = true;
        customPlayerEnabled = true;
    }

    public EatKingLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        customRoomEnabled = true;
        customPlayerEnabled = true;
    }

    public EatKingLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customRoomEnabled = true;
        customPlayerEnabled = true;
    }

    @Override
    public int getLayoutResId() {
        return (R.layout.room_layout_liveroom_eatking);
    }

    @NonNull
    @Override
    public LiveRoomContract.LiveRoomPresenterFactory createLiveRoomPresenter() {
        // Built with the application context, not the view's context, plus the room parameters
        // held by the base layout.
        return new EatKingLiveRoomPresenter(this.getContext().getApplicationContext(), this.roomParams);
    }

    @Override
    public EatKingLiveRoomPresenter getPresenter() {
        // The cast relies on the presenter built by createLiveRoomPresenter.
        return (EatKingLiveRoomPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // PK gift info is requested on attach only when the room config has both the activity and
        // PK open.
        if (!roomConfig.isActivityOpen() || !roomConfig.isPkOpen()) {
            return;
        }

        // 获取PK礼物信息
        GetGiftListInput pkGiftInput = new GetGiftListInput(roomId, "");
        getPresenter().loadGiftInfo(pkGiftInput);
    }

    @Override
    public void onEnterRoom(EnterRoomState room_info, boolean first, boolean fromEnterRoom) {
        super.onEnterRoom(room_info, first, fromEnterRoom);

        if(pkGiftList == null) {
            getPresenter().loadPkGiftList(roomId);
        }

        if(freeGiftList == null) {
            // 获取免费礼物
            getPresenter().loadFreeGiftList(roomId);
        }

    }

    @Override
    protected boolean isGiftEnabled() {
        return true;
    }

    /**
     * Starts from the base decision, where true means block. A basicType 4 message of type 1329 or
     * 2001 is blocked when its roomid differs from this room (case ignored), and any other
     * basicType 4 type is always blocked. A basicType 5, type 2003 update whose gid equals a
     * stored list's first gift is let through with its content replaced, even if the base had
     * blocked it.
     */
    @Override
    public boolean handleDanmuMessage(DMMessage msg) {
        boolean block_message = super.handleDanmuMessage(msg);

        if (msg.basicType == 4) {
            // 只保留本房间的礼物广播
            if ((msg.type == 1329) || (msg.type == 2001)) {
                GiftBroadcastInfo info = (GiftBroadcastInfo) msg.data.content;

                if (!info.roomid.equalsIgnoreCase(roomId)) {
                    block_message = true;
                }
            } else {
                block_message = true;
            }

        } else if (msg.basicType == 5) {
            if (msg.type == 2003 && msg.data.content instanceof GiftUpdateInfo) {
                GiftUpdateInfo info = (GiftUpdateInfo) msg.data.content;
                // The PK list is checked first; isPkGift stops the free list from also handling a
                // gift that both lists share.
                boolean isPkGift = false;
                if (pkGiftList != null && pkGiftList.firstGift.gid != null && info != null && pkGiftList.firstGift.gid.equals(info.gid) ) {
                    GiftDataInfo giftInfo = new GiftDataInfo();
                    giftInfo.copyFrom(pkGiftList.firstGift, info);
                    isPkGift = true;
                    if (giftInfo != null) {
                        if (TextUtils.isEmpty(giftInfo.hostname)) {
                            // Falls back to this label when the merged gift has no host name.
                            giftInfo.hostname = "选手";
                        }
                        block_message = false;

                        msg.data.content = giftInfo;
                    }
                }
                if (!isPkGift && freeGiftList!= null && freeGiftList.firstGift.gid != null && info != null && freeGiftList.firstGift.gid.equals(info.gid) ) { //非PK礼物
                    GiftDataInfo giftInfo = new GiftDataInfo();
                    giftInfo.copyFrom(freeGiftList.firstGift, info);
                    if (giftInfo != null) {
                        if (TextUtils.isEmpty(giftInfo.hostname)) {
                            giftInfo.hostname = "选手";
                        }
                        block_message = false;
                        msg.data.content = giftInfo;
                    }
                }
            }
        }

        return block_message;
    }


    /**
     * Keeps the list for danmu matching and passes it down. With any other player container, only
     * the stored copy is updated.
     */
    @Override
    public void setPKGiftList(GiftListData input) {
        pkGiftList = input;
        if (playerContainer instanceof EatKingPandaPlayerContainerLayout) {
            ((EatKingPandaPlayerContainerLayout) playerContainer).setPKGiftList(input);
        }
    }

    @Override
    public void setFreeGiftList(GiftListData input){
        freeGiftList = input;
        if (playerContainer instanceof EatKingPandaPlayerContainerLayout) {
            ((EatKingPandaPlayerContainerLayout) playerContainer).setFreeGiftList(input);
        }

    }

    /**
     * Like setFreeNum below, this acts only on an EatKing player container; with any other
     * container the call does nothing.
     */
    @Override
    public void stopGiftCountdown(){
        if (playerContainer instanceof EatKingPandaPlayerContainerLayout) {
            ((EatKingPandaPlayerContainerLayout) playerContainer).resetFreeGift();
        }
    }

    @Override
    public  void setFreeNum(String free_num){
        if (playerContainer instanceof EatKingPandaPlayerContainerLayout) {
            ((EatKingPandaPlayerContainerLayout) playerContainer).setFreeNum(free_num);
        }
    }
}
