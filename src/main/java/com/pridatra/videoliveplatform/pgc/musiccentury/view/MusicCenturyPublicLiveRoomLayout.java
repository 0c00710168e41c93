/*
 * Live-room view for a PGC room. It marks itself as a PGC room, builds a
 * MusicCenturyLiveRoomPresenter, and adjusts the parent's chat-message verdict. After room info
 * arrives, it asks the presenter for the PK gift list while none is cached. The reply comes back
 * through setPKGiftList, which caches it in pkGiftList and pushes it down to the player container.
 * handleChatMessage then uses the cached list to replace matching combo-gift messages with
 * GiftDataInfo content and let them through.
 */
package com.pridatra.videoliveplatform.pgc.musiccentury.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ComboGiftContent;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.musiccentury.presenter.MusicCenturyLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class MusicCenturyPublicLiveRoomLayout extends PGCDefaultApiLiveRoomLayout {

    /**
     * PK gift list received through setPKGiftList. Until it arrives it is null, so
     * onRoomInfoUpdated keeps requesting it and handleChatMessage skips combo-gift rewriting.
     */
    protected GiftListData pkGiftList;

    public MusicCenturyPublicLiveRoomLayout(Context context) {
        super(context);
        initFlags();
    }

    public MusicCenturyPublicLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlags();
    }

    public MusicCenturyPublicLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFlags();
    }

    /**
     * Called from every constructor after super returns, so code run by the parent constructor
     * still sees the earlier value of isPgcRoom.
     */
    private void initFlags() {
        isPgcRoom = true;
    }

    @Override
    @NonNull
    public LiveRoomContract.PresenterContract createLiveRoomPresenter() {
        return new MusicCenturyLiveRoomPresenter(getContext().getApplicationContext(), roomContext);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_musiccentury_public;
    }

    @Override
    public void onRoomInfoUpdated(final EnterRoomState roomInfo, boolean fromReConnection, boolean firstLoadData) {
        super.onRoomInfoUpdated(roomInfo, fromReConnection, firstLoadData);
        // Requests only while nothing is cached. Each room-info update that lands before the
        // reply, such as one from a reconnection, issues another request.
        if (pkGiftList == null) {
            getPresenter().requestPkGiftList(roomId);
        }
    }

    @Override
    public void setPKGiftList(GiftListData pkGiftInfo) {

        this.pkGiftList = pkGiftInfo;
        // Forwarded only when the container is the music century type. Otherwise the list is just
        // kept here for message handling.
        if (playerContainer instanceof MusicCenturyPublicPandaPlayerContainerLayout) {
            ((MusicCenturyPublicPandaPlayerContainerLayout) playerContainer).setPKGiftList(pkGiftInfo);
        }
    }

    @Override
    public boolean handleChatMessage(ChatMessage message) {
        // The branches below override this verdict only for type 4 messages and for type 5 subtype
        // 2003. Every other message returns the parent's result unchanged.
        boolean intercept = super.handleChatMessage(message);

        // For type 4, subtypes 2020 and 2001 are set to true only when the broadcast's room id
        // differs from this room; for a matching room the parent's value stays. Subtype 310 is
        // forced to false, and every other subtype is forced to true.
        if (4 == message.type) {
            if (2020 == message.subType || 2001 == message.subType) {
                // Assumes these subtypes carry a GiftBroadcastInfo body. Its roomid is compared to
                // roomId ignoring case.
                GiftBroadcastInfo giftBroadcastInfo = (GiftBroadcastInfo) (message.body.content);
                if (!giftBroadcastInfo.roomid.equalsIgnoreCase(roomId)) {
                    intercept = true;
                }
            } else if (310 == message.subType) {
                intercept = false;
            } else {
                intercept = true;
            }
        } else if (5 == message.type && 2003 == message.subType) {
            if (message.body.content instanceof ComboGiftContent) {
                ComboGiftContent giftPropMessage = (ComboGiftContent) message.body.content;
                // Rewriting needs a cached list whose first gift has a non-null id. Otherwise the
                // parent's verdict stands.
                if (pkGiftList != null && pkGiftList.firstGift.gid != null && giftPropMessage != null) {
                    // Only the PK list's first gift is matched. For example, with firstGift.gid
                    // "g1", a combo with id "g1" is rewritten and forced to false, while one with
                    // id "g2" keeps the parent's verdict.
                    if (pkGiftList.firstGift.gid.equals(giftPropMessage.id)) {
                        GiftDataInfo info = new GiftDataInfo();
                        info.copyFrom(pkGiftList.firstGift, giftPropMessage);
                        if (info != null) {
                            // Fixed fallback display name, used when the merged info has no
                            // hostname.
                            if (TextUtils.isEmpty(info.hostname)) {
                                info.hostname = "该选手";
                            }
                            // The content is replaced with the merged GiftDataInfo, so later
                            // handlers of this message see a GiftDataInfo, not a ComboGiftContent.
                            message.body.content = info;
                            intercept = false;
                        }
                    }
                }
            }
        }

        return intercept;
    }

    /**
     * Delegates to createLiveRoomPresenter, so both factory methods produce the same presenter
     * type.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createLiveRoomPresenter();
    }
}
