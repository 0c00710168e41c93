/*
 * Top-level Texas Poker live room view that creates a TexasPokerPresenter, turns on chat, gift
 * panel and top messages, and sends presenter results out to two child views: the extend layout
 * and the player container. After initLayout it builds one TexasPokerRoomEventListener and gives
 * it to both children, so a tab switch, jing cai click or message send from either side comes back
 * here. When attached it asks the presenter for room state, and for room info when logged in.
 * Incoming danmu messages are filtered by type, and jing cai visibility is driven both by a danmu
 * message and by onJingCaiState.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.pgc.common.data.model.JingCaiState;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.data.model.RoomModuleData;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.data.net.request.RoomInfoRequest;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.texaspoker.contract.TexasPokerContract;
import com.pridatra.videoliveplatform.pgc.texaspoker.presenter.TexasPokerPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtils;

/**
 * 德州扑克直播间布局
 */

public class TexasPokerLiveRoomLayout extends PGCDefaultApiLiveRoomLayout implements TexasPokerContract.TexasPokerView {
    /**
     * Set in setTexasPokerLiveRoomEventListener, which accepts only a TexasPokerRoomEventListener,
     * even though the field is typed as the parent PropPanelListener.
     */
    protected PropPanelListener roomEventListener;

    public TexasPokerLiveRoomLayout(Context context) {
        super(context);
        initFlags();
    }

    public TexasPokerLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlags();
    }

    public TexasPokerLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFlags();
    }

    /**
     * Called after the super call in each constructor, so these flags are set whichever
     * constructor inflates the view.
     */
    private void initFlags() {
        showChatRoom = true;
        showGiftPanel = true;
        showTopMessage = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_texaspoker;
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    public boolean isChatEnabled() {
        return true;
    }

    @Override
    public void initLayout(@LayoutRes int layoutId) {
        super.initLayout(layoutId);
        // This must come after super.initLayout. The setter uses instanceof on
        // playerContainer and extendLayout, and instanceof on a null field is false, so
        // the listener would be skipped without any error.
        setTexasPokerLiveRoomEventListener(new TexasPokerRoomEventListener() {
            @Override
            public void onJingCaiClick() {
                // Jumps to the first tab whose type is 5. It does nothing if tab info has not
                // arrived or if no tab matches.
                if (tabInfoList != null) {
                    // 切换到类型为 5 的 tab
                    for (TabInfoList.TabInfo tabInfo : tabInfoList.tabs) {
                        if (tabInfo.type == 5) {
                            // Leaves fullscreen before switching the tab in extendLayout, so the
                            // click ends in the non-fullscreen view.
                            setFullscreenMode(false);
                            extendLayout.setCurrentTab(tabInfo.tabIndex);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTabSwitch(int index) {
                // Keeps the chat tab in extendLayout and the fullscreen index in the player's
                // basic control on the same index, whichever side the switch came from.
                if (extendLayout instanceof TexasPokerRoomExtendLayout) {
                    ((TexasPokerRoomExtendLayout) extendLayout).selectTab(index);
                }
                if (playerContainer instanceof TexasPokerPandaPlayerContainerLayout) {
                    ((TexasPokerPandaPlayerContainerLayout) playerContainer).selectTab(index);
                }
            }

            @Override
            public boolean onSendMessage(String tid, String msg, boolean fullscreen) {
                // When the login check reports that a login is needed, this returns false before
                // anything is sent.
                if (WebLoginActivity.checkNeedLogin(activity, context, false)) {
                    return false;
                }
                boolean ret;
                ret = getPresenter().sendMessage(tid, msg, fullscreen);
                // On success the message is echoed locally, into the chat list when not fullscreen
                // or as danmu over the player when fullscreen. On failure a notify toast is shown
                // and false goes back to the caller.
                if (ret) {
                    if (!isFullscreen) {
                        extendLayout.addLocalMessage(msg, getPresenter().getUserInfo(), getPresenter().getUserLevel());
                    } else {
                        playerContainer.addDanmu(msg, getPresenter().getUserInfo());
                    }
                } else {
                    ToastUtils.show(context, R.string.notify_send_message_later);
                }
                return ret;
            }
        });
    }

    @NonNull
    @Override
    public LiveRoomContract.PresenterContract newPresenter() {
        return new TexasPokerPresenter(getContext().getApplicationContext(), roomData);
    }

    @Override
    public TexasPokerPresenter getPresenter() {
        // The cast holds because newPresenter, which createPresenter also calls, builds a
        // TexasPokerPresenter.
        return (TexasPokerPresenter) super.getPresenter();
    }

    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Room info is requested only once login is ready and the user is logged in. Room state is
        // requested on every attach regardless.
        if (loginManager.isLoginReady() && loginManager.isLogin()) {
            getPresenter().requestRoomInfo(new RoomInfoRequest(roomId, ""));
        }
        getPresenter().requestRoomState(roomId);
    }

    @Override
    public void onRoomStateLoaded(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.onRoomStateLoaded(roomInfo, firstLoad, stateOnly);
    }

    @Override
    public boolean handleDanmuMessage(DMMessage message) {
        // The parent's result stands unless a case below replaces it. Other basic types, and basic
        // type 5 messages not of type 2008, return it unchanged.
        boolean ret = super.handleDanmuMessage(message);
        if (4 == message.basicType) {
            switch (message.type) {
                case 1359:
                case 2001:
                    GiftBroadcastInfo broadcastInfo = (GiftBroadcastInfo) message.data.content;
                    // A broadcast for a different room, with room ids compared ignoring case,
                    // returns true, while one for this room keeps the parent's result. The cast
                    // assumes content is a GiftBroadcastInfo for these two types.
                    if (!broadcastInfo.roomid.equalsIgnoreCase(roomId)) {
                        ret = true;
                    }
                    break;

                case 310:
                    // Type 310 returns false, whatever the parent returned.
                    ret = false;
                    break;

                default:
                    // Every other basic type 4 message returns true.
                    ret = true;
                    break;
            }
        } else if (5 == message.basicType) {
            if (2008 == message.type) {
                // Content "1" shows the jing cai control in the player and any other value hides
                // it. The message returns true even when the player container is not the Texas
                // Poker type.
                if (playerContainer instanceof TexasPokerPandaPlayerContainerLayout) {
                    ((TexasPokerPandaPlayerContainerLayout) playerContainer).setJingCaiVisible("1".equals(message.data.content));
                }
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void setPKGiftList(GiftListData pkGiftInfo) {

    }

    @Override
    public void onTopMessageConfig(PriceListData topMessageConfig) {
        // Nothing is forwarded while logged out, so neither child receives the config.
        if (loginManager.isLogin()) {
            if (topMessageConfig != null) {
                // Caps the list at 16 entries: 20 entries become the first 16 and 5 stay as they
                // are. An empty list is left untouched because subList runs only when the count is
                // above zero.
                int maxTopMessageNum = Math.min(topMessageConfig.list.size(), 16);
                if (maxTopMessageNum > 0) {
                    topMessageConfig.list = topMessageConfig.list.subList(0, maxTopMessageNum);
                }
            }
            // Both children receive the same trimmed config, and a null config is forwarded as
            // null.
            if (extendLayout instanceof TexasPokerRoomExtendLayout) {
                ((TexasPokerRoomExtendLayout) extendLayout).onTopMessageConfig(topMessageConfig);
            }
            if (playerContainer instanceof TexasPokerPandaPlayerContainerLayout) {
                ((TexasPokerPandaPlayerContainerLayout) playerContainer).onTopMessageConfig(topMessageConfig);
            }
        }
    }

    @Override
    public void onRoomModuleData(RoomModuleData pgcRoomModuleData) {
        super.onRoomModuleData(pgcRoomModuleData);
        if (playerContainer instanceof TexasPokerPandaPlayerContainerLayout) {
            ((TexasPokerPandaPlayerContainerLayout) playerContainer).onRoomModuleData(pgcRoomModuleData);
        }
    }

    /**
     * Stores the listener and passes it to the player container, which hands it to its basic
     * control. It also goes to the extend layout, which sets it as the team danmu listener of its
     * chat layout.
     */
    private void setTexasPokerLiveRoomEventListener(TexasPokerRoomEventListener listener) {
        roomEventListener = listener;
        if (playerContainer instanceof TexasPokerPandaPlayerContainerLayout) {
            ((TexasPokerPandaPlayerContainerLayout) playerContainer).setTexasPokerLiveRoomEventListener(listener);
        }
        if (extendLayout instanceof TexasPokerRoomExtendLayout) {
            ((TexasPokerRoomExtendLayout) extendLayout).setTeamDanmuLiveRoomEventListener(listener);
        }
    }

    @Override
    public void onJingCaiState(JingCaiState state) {
        // A null state leaves visibility as it was. Status "1" shows the control and anything else
        // hides it.
        if (state != null && playerContainer instanceof TexasPokerPandaPlayerContainerLayout) {
            ((TexasPokerPandaPlayerContainerLayout) playerContainer).setJingCaiVisible("1".equals(state.status));
        }
    }

    /**
     * Adds jing cai clicks to PropPanelListener. The room builds a single instance, and both child
     * views get that same object.
     */
    public interface TexasPokerRoomEventListener extends PropPanelListener {
        void onJingCaiClick();
    }
}
