/*
 * Builds the portrait private music room and carries the PK gift list down to the activities
 * control. onEnterRoom asks the presenter for the list while none is held. setPKGiftList stores it
 * and hands it to a MusicCenturyPrivatePandaPlayerContainerLayout, which forwards it on.
 * filterChatMessage uses the stored list to let through combo messages for the PK gift, rewritten
 * as GiftDataInfo.
 */
package com.pridatra.videoliveplatform.pgc.musiccentury.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ComboGiftContent;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.musiccentury.presenter.MusicCenturyPrivatePresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class MusicCenturyPrivateLiveRoomLayout extends PGCDefaultApiLiveRoomLayout {
    /**
     * Null until setPKGiftList runs; it gates both the request in onEnterRoom and the combo-gift
     * check in filterChatMessage.
     */
    protected GiftListData pkGiftInfo;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createRoomPresenter();
    }

    public MusicCenturyPrivateLiveRoomLayout(Context context) {
        super(context);
        initState();
    }

    public MusicCenturyPrivateLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public MusicCenturyPrivateLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    private void initState() {
        isPortrait = true;
    }


    @Override
    @NonNull
    public LiveRoomContract.PresenterContract createRoomPresenter() {
        return new MusicCenturyPrivatePresenter(getContext().getApplicationContext(), application);
    }

    @Override
    public int getLayoutResId() {
        return com.pridatra.videoliveplatform.R.layout.room_layout_liveroom_musiccentury_private;
    }

    @Override
    public void onEnterRoom(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.onEnterRoom(roomInfo, firstLoad, stateOnly);
        // Requests only while no list is held, so entering again after a list has been set sends
        // no new request; if null is later passed to setPKGiftList, the next entry asks again.
        if (pkGiftInfo == null) {
            getPresenter().requestPkGiftList(roomId);
        }
    }

    @Override
    public void setPKGiftList(GiftListData giftList) {
        this.pkGiftInfo = giftList;
        // Forwarded only when playerContainer is the private music container; with any other
        // container the list stays in this layout alone.
        if (playerContainer instanceof MusicCenturyPrivatePandaPlayerContainerLayout) {
            ((MusicCenturyPrivatePandaPlayerContainerLayout) playerContainer).setPKGiftList(giftList);

        }
    }

    @Override
    public boolean filterChatMessage(ChatMessage msg) {
        // Category 4 follows the conference layout's rules: types 2020 and 2001 set true only for
        // a gift from another room, 310 sets false, and other types set true.
        boolean filter = super.filterChatMessage(msg);
        //过滤礼物
        if (4 == msg.category) {
            if (2020 == msg.type
                    || 2001 == msg.type) {

                GiftBroadcastInfo gift = (GiftBroadcastInfo) msg.content.data;
                if (!gift.roomid.equalsIgnoreCase(roomId)) {
                    filter = true;
                }

            } else if (310 == msg.type) {
                filter = false;
            } else {
                filter = true;
            }
        } else if (5 == msg.category) {
            // Only category 5 type 2003 messages whose data is a ComboGiftContent with an id equal
            // to the first PK gift's gid are changed; every other category 5 message keeps the
            // superclass result.
            if (2003 == msg.type && msg.content.data instanceof ComboGiftContent) {
                ComboGiftContent giftInfo = (ComboGiftContent) msg.content.data;
                if (pkGiftInfo != null && pkGiftInfo.firstGift.gid != null
                        && giftInfo != null && pkGiftInfo.firstGift.gid.equals(giftInfo.id)) {
                    //仅处理 PK 道具
                    GiftDataInfo newGiftInfo = new GiftDataInfo();
                    // Builds a fresh GiftDataInfo from the PK gift and the combo data; the message
                    // is changed in place below, so later readers of msg see this object instead
                    // of the ComboGiftContent.
                    newGiftInfo.copyFrom(pkGiftInfo.firstGift, giftInfo);
                    if (newGiftInfo != null) {
                        // An empty hostname is filled with a fixed placeholder, so the shown text
                        // always has a name.
                        if (TextUtils.isEmpty(newGiftInfo.hostname)) {
                            newGiftInfo.hostname = "该选手";
                        }
                        msg.content.data = newGiftInfo;
                        // Forces false for matching PK gift combos, whatever the superclass
                        // decided.
                        filter = false;
                    }
                }
            }
        }
        return filter;
    }

}
