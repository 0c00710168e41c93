/*
 * Live room layout for this PGC variant. It marks itself as a PGC room and asks the presenter for
 * the PK gift list on each room state change until setPKGiftList stores one. The list is passed
 * down through the player container to the activities control, where the vote popup uses it.
 * filterChatMessage drops gift messages that do not belong here and rewrites gift update messages
 * for the PK gift.
 */
package com.pridatra.videoliveplatform.pgc.pandago.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.chat.message.model.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.data.model.GiftListInfo;
import com.pridatra.videoliveplatform.pgc.common.message.model.GiftUpdateInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.pandago.contract.PandaGoLiveRoomContract;
import com.pridatra.videoliveplatform.pgc.pandago.presenter.PandaGoLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

public class PandaGoLiveRoomLayout extends PGCLiveRoomLayout
        implements PandaGoLiveRoomContract.IView
{
    protected GiftListInfo pkGiftList;

    @NonNull
    @Override
    public LiveRoomContract.IPresenter createPresenter() {
        // The presenter gets the application context rather than the view's own context.
        return new PandaGoLiveRoomPresenter(getContext().getApplicationContext(), app);
    }

    @Override
    public PandaGoLiveRoomPresenter getPresenter() {
        return (PandaGoLiveRoomPresenter) super.getPresenter();
    }

    public PandaGoLiveRoomLayout(Context context) {
        super(context);
        initLiveRoomFlag();
    }

    public PandaGoLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLiveRoomFlag();
    }

    public PandaGoLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLiveRoomFlag();
    }

    /**
     * Each constructor calls this after super, so the flag is set however the view is created.
     */
    private void initLiveRoomFlag(){
        isPgcRoom = true;
    }

    @Override
    public int getLayoutResId() {
        return com.pridatra.videoliveplatform.R.layout.room_layout_liveroom_pandago;
    }

    @Override
    public void onRoomStateChanged(EnterRoomState roomState, boolean isFirstState, boolean isStateChange) {
        super.onRoomStateChanged(roomState, isFirstState, isStateChange);
        // The answer comes back through setPKGiftList.
        if(pkGiftList == null) {
            getPresenter().requestPkGiftList(roomId);
        }
    }

    @Override
    protected boolean isPgcLayout() {
        return true;
    }

    /**
     * Returning true consumes and drops the message. Type 4 messages survive only with ids 1349 or
     * 2001 and a matching room id. A type 5, id 2003 update for the PK gift is replaced by a
     * merged GiftDataInfo and forced through, even if super consumed it.
     */
    @Override
    public boolean filterChatMessage(ChatMessage msg) {
        boolean consumed = super.filterChatMessage(msg);
        if(4 == msg.type) {
            if(1349 != msg.msgId &&
               2001 != msg.msgId) {
                consumed = true;//只有这两个是礼物类的，因此直接消费掉其他的
            } else {
                GiftBroadcastInfo info = (GiftBroadcastInfo)msg.body.data;
                // The room ids are compared case-insensitively.
                if(!info.roomid.equalsIgnoreCase(roomId)) {//不是本房间的就消费掉
                    consumed = true;
                }
            }
        } else if (5 == msg.type) {
            if(2003 == msg.msgId) {
                if (msg.body.data instanceof GiftUpdateInfo) {
                    GiftUpdateInfo info = (GiftUpdateInfo)msg.body.data;
                    if(pkGiftList != null
                            && pkGiftList.gift.gid != null && info != null){
                        // Updates for any other gift id keep the consumed value from the checks
                        // above.
                        if(pkGiftList.gift.gid.equals(info.gid)) {
                            GiftDataInfo giftInfo = new GiftDataInfo();
                            giftInfo.copyFrom(pkGiftList.gift, info);
                            if(giftInfo != null) {
                                if(TextUtils.isEmpty(giftInfo.hostname)) {
                                    giftInfo.hostname = "选手";
                                }
                                msg.body.data = giftInfo;
                                consumed = false;
                            }
                        }

                    }
                }
            }
        }
        return consumed;
    }

    @Override
    public void setPKGiftList(GiftListInfo info){
        pkGiftList = info;
        //setPKGiftList to playerContainer
        if(playerContainer instanceof PandaGoPandaPlayerContainerLayout) {
            ((PandaGoPandaPlayerContainerLayout)playerContainer).setPKGiftList(info);
        }
    }
}
