/*
 * Live room view for the player side, built on PGCDefaultApiLiveRoomLayout with PK, top messages
 * and gift broadcasts turned off and chat on. It finds a DiffPandaPlayerContainerLayout in
 * initView and forwards room changes, chat events, the fragment event listener and control release
 * to it, so initView must run before those calls. Chat filtering adds a same-room gift broadcast
 * rule on top of the superclass result.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.data.event.ChatEvent;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.different.contract.DiffLiveRoomInternalContract;
import com.pridatra.videoliveplatform.pgc.different.presenter.DiffLiveRoomInternalPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

public class DiffLiveRoomLayoutInternal extends PGCDefaultApiLiveRoomLayout implements DiffLiveRoomInternalContract.View {

    public DiffLiveRoomLayoutInternal(Context context) {
        super(context);
        // The feature flags are set after the superclass constructor returns.
        initDefaults();
    }

    public DiffLiveRoomLayoutInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public DiffLiveRoomLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_diff_internal;
    }

    @Override
    public void initView(int res) {
        super.initView(res);
        playerContainer = (DiffPandaPlayerContainerLayout) findViewById(R.id.layout_panda_player_container);
    }

    private void initDefaults() {
        pkEnabled = false;
        topMessageEnabled = false;
        chatEnabled = true;
        giftBroadcastEnabled = false;
    }

    /**
     * Ignored, so no PK gift list is applied.
     */
    @Override
    public void setPKGiftList(GiftListData pkGiftInfo) {

    }

    @Override
    @NonNull
    public LiveRoomContract.PresenterContract createPresenter() {
        // The presenter gets the application context rather than the view's own context.
        return new DiffLiveRoomInternalPresenter(getContext().getApplicationContext(), application);
    }

    /**
     * Ignored, so no top message price list is applied.
     */
    @Override
    public void setTopMessageConfig(PriceListData topMessageConfig) {

    }

    /**
     * In full screen, returns false while the player panel or input is still showing; once both
     * are hidden it leaves full screen and returns true. Outside full screen it always returns
     * true.
     */
    public boolean handleBackPressed() {
        if (fullScreen) {
            if (!playerContainer.isPanelHidden() || !playerContainer.isInputHidden()) {
                return false;
            } else {
                setFullScreen(false);
            }
        }
        return true;
    }

    @Override
    public void bindRoom(String roomId, String referer) {
        super.bindRoom(roomId, referer);

        // Pushes the new room id into the player container's activities control.
        playerContainer.onRoomChanged(roomId);
    }

    private DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener;

    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener eventListener) {
        liveRoomLayoutEventListener = eventListener;
        playerContainer.setLiveRoomLayoutEventListener(eventListener);
    }

    private DiffPandaPlayerContainerLayout playerContainer;

    /**
     * Stores the value in the inherited password field.
     */
    public void setBaseInfoPassword(String password) {
        this.password = password;
    }

    @Override
    public void onChatEvent(ChatEvent chatEvent) {
        super.onChatEvent(chatEvent);

        playerContainer.onChatEvent(chatEvent);
    }

    /**
     * Refreshes live info in the activities control through the player container.
     */
    public void releaseControls() {
        playerContainer.releaseControls();
    }

    @Override
    public boolean interceptChatMessage(DMMessage chatMessage) {
        // The superclass result is kept, so this can only add consumption. A basicType 4 message
        // is consumed unless it is a 2020 or 2001 broadcast whose roomid matches this roomId
        // ignoring case.
        boolean consum = super.interceptChatMessage(chatMessage);
        if (4 == chatMessage.basicType) {
            // 只放行本房间的礼物广播
            if (2020 == chatMessage.type
                    || 2001 == chatMessage.type) {
                GiftBroadcastInfo info = (GiftBroadcastInfo) chatMessage.data.content;
                if (!info.roomid.equalsIgnoreCase(roomId)) {
                    consum = true;
                }
            } else {
                consum = true;
            }
        }
        return consum;
    }
}
