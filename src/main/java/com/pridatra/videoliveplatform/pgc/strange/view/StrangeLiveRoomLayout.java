/*
 * Room layout for this PGC variant that turns off the default style, loads the PK gift list on
 * room entry and passes it down through the player container to the activities control. It also
 * filters chat before display. Type-4 events other than 1299 and 2001, and 1299 or 2001 broadcasts
 * from another room, are marked handled. A type-5 event 2003 that carries the PK gift is rewritten
 * into a GiftDataInfo so it shows up like a normal gift.
 */
package com.pridatra.videoliveplatform.pgc.strange.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.chat.model.ClientSendGiftInfo;
import com.pridatra.videoliveplatform.pgc.common.data.model.PkGiftListInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.strange.contract.StrangeLiveRoomContract;
import com.pridatra.videoliveplatform.pgc.strange.presenter.StrangeLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

public class StrangeLiveRoomLayout extends PGCLiveRoomLayout implements StrangeLiveRoomContract.IView {

    protected PkGiftListInfo pkGiftListInfo;

    public StrangeLiveRoomLayout(Context context) {
        super(context);
        useDefaultStyle = false;
    }

    public StrangeLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        useDefaultStyle = false;
    }

    public StrangeLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        useDefaultStyle = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_strange;
    }

    @Override
    public LiveRoomContract.IPresenter createPresenter() {
        return new StrangeLiveRoomPresenter(getContext().getApplicationContext(), app);
    }

    @Override
    public StrangeLiveRoomPresenter getPresenter() {
        return (StrangeLiveRoomPresenter) super.getPresenter();
    }

    @Override
    public void onEnterRoom(EnterRoomState enterRoomState, boolean isLogin, boolean isPlayListEmpty) {
        super.onEnterRoom(enterRoomState, isLogin, isPlayListEmpty);
        // Loads only while no list is cached, so later room entries keep the first result.
        if (pkGiftListInfo == null) {
            getPresenter().loadPKGiftList(roomId);
        }
    }

    @Override
    public boolean handleChatMessage(ChatMessage message) {
        // The base result is kept for 1299 and 2001 broadcasts from this room and for messages
        // that do not match any branch below.
        boolean result = super.handleChatMessage(message);
        if (4 == message.type) {
            switch (message.eventId) {
                case 1299:
                case 2001:
                    GiftBroadcastInfo info = (GiftBroadcastInfo) message.body.data;
                    // Only broadcasts whose roomid differs from this room are forced to true.
                    if (!info.roomid.equalsIgnoreCase(roomId)) {
                        result = true;
                    }
                    break;
                default:
                    // Every other type-4 event is forced to true, whatever the base class
                    // returned.
                    result = true;
                    break;
            }
        } else if (5 == message.type &&
                2003 == message.eventId &&
                message.body.data instanceof ClientSendGiftInfo) {
            // show a sent PK gift as a regular gift message
            ClientSendGiftInfo clientSendGiftInfo = (ClientSendGiftInfo) message.body.data;
            // Converts the message only when its gift id equals the PK gift's gid; other gifts
            // keep the base result.
            if (pkGiftListInfo != null && pkGiftListInfo.pkGift.gid != null && clientSendGiftInfo != null && pkGiftListInfo.pkGift.gid.equals(clientSendGiftInfo.giftId)) {
                GiftDataInfo giftInfo = new GiftDataInfo();
                giftInfo.copyFrom(pkGiftListInfo.pkGift, clientSendGiftInfo);
                if (giftInfo != null) {
                    if (TextUtils.isEmpty(giftInfo.hostname)) {
                        // A missing host name is replaced with the fixed label "选手".
                        giftInfo.hostname = "选手";
                    }
                    // Replacing body.data changes the message for every later reader, and false
                    // marks it as not handled.
                    message.body.data = giftInfo;
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void setPKGiftList(PkGiftListInfo pkGiftListInfo) {
        this.pkGiftListInfo = pkGiftListInfo;
        // Forwarded only when the container is the strange subtype; otherwise only this layout
        // keeps the list.
        if (playerContainer instanceof StrangePandaPlayerContainerLayout) {
            ((StrangePandaPlayerContainerLayout) playerContainer).setPKGiftList(pkGiftListInfo);
        }
    }
}
