/*
 * Room screen layout that passes one shared event listener to both the player overlay and the chat
 * panel, so that tab changes, team messages and top-message settings reach those child views. The
 * listener is built in setContentLayout, after the base layout has been inflated, and is then
 * handed down to the children. Once the view is attached to a window, the presenter is asked for
 * room state, and also for room info when the user is logged in. Incoming danmu go through the
 * base handler first and are then filtered by room id; one code also queues a lottery item.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.pgc.common.data.entity.JingCaiState;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.pgc.common.data.remote.request.RoomInfoRequest;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.robot.contract.RobotLiveRoomContract;
import com.pridatra.videoliveplatform.pgc.robot.presenter.RobotLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import com.pridatra.videoliveplatform.room.data.entity.lottery.LotteryItem;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtils;

public class RobotLiveRoomLayout extends PGCDefaultApiLiveRoomLayout implements RobotLiveRoomContract.RobotLiveRoomView {
    /**
     * Holds the listener that setContentLayout creates, kept so later code can reach it; the
     * children get their own reference in setTeamDanmuLiveRoomEventListener.
     */
    protected PropPanelListener teamDanmuListener;

    @NonNull
    @Override
    public MvpPresenter getMvpPresenter() {
        // Each call builds a new presenter through createPresenter instead of returning the one
        // that getPresenter yields.
        return createPresenter();
    }

    /**
     * Adds a tab jump to the prop panel callbacks, so the player controls and the chat panel can
     * ask the room to open a particular tab.
     */
    public interface RobotRoomEventListener extends PropPanelListener {
        void switchToTypeFiveTab();
    }

    public RobotLiveRoomLayout(Context context) {
        super(context);
        initDefaults();
    }

    public RobotLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public RobotLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * Each constructor runs this after its super call, turning on the team danmu, top message and
     * gift bar flags inherited from the base layout.
     */
    private void initDefaults() {
        this.showTeamDanmu = true;
        this.showTopMessage = true;
        this.showGiftBar = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_robot;
    }

    @Override
    public void setContentLayout(@LayoutRes int layoutId) {
        super.setContentLayout(layoutId);

        // Registered here, after super.setContentLayout, so it is handed to the child views of the
        // newly inflated layout.
        this.setTeamDanmuLiveRoomEventListener(new RobotRoomEventListener() {
            @Override
            public void switchToTypeFiveTab() {
                // Does nothing when room info has not arrived or no tab matches; fullscreen is
                // left first so that the tab row is visible when the index changes.
                if (roomInfo != null) {
                    // Open the first tab whose type is 5
                    for (TabInfoList.TabInfo tabInfo : roomInfo.tabs) {
                        if (tabInfo.type == 5) {
                            setFullScreen(false);
                            extendLayout.setTabIndex(tabInfo.tabIndex);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTabSelected(int index) {
                // The selected index goes to both the chat panel and the player controls, so the
                // inline and fullscreen views stay on the same tab.
                if (extendLayout instanceof RobotRoomExtendLayout) {
                    ((RobotRoomExtendLayout) extendLayout).onTabSelected(index);
                }
                if (playerContainer instanceof RobotPandaPlayerContainerLayout) {
                    ((RobotPandaPlayerContainerLayout) playerContainer).onTabSelected(index);
                }
            }

            @Override
            public boolean sendMessage(String uid, String msg, boolean banWord) {
                // Returns false without sending when a login prompt is shown, so the caller can
                // keep the typed text.
                if (WebLoginActivity.promptLoginIfNeeded(activity, context, false)) {
                    return false;
                }
                // A sent message is echoed locally where the user is looking: in the chat panel
                // when inline, or on the player overlay in fullscreen. A refused send shows a "try
                // later" toast and returns false.
                if (getPresenter().sendTeamMessage(uid, msg, banWord)) {
                    if (!isFullscreen) {
                        extendLayout.showSentMessage(msg, getPresenter().getMessageStyle(), getPresenter().getMessageExtra());
                    } else {
                        playerContainer.showSentMessage(msg, getPresenter().getMessageStyle());
                    }
                    return true;
                } else {
                    ToastUtils.show(context, R.string.notify_send_message_later);
                    return false;
                }
            }
        });
    }

    @NonNull
    @Override
    public LiveRoomContract.PresenterContract createPresenter() {
        return new RobotLiveRoomPresenter(getContext().getApplicationContext(), liveRoomParams);
    }

    @Override
    public RobotLiveRoomPresenter getPresenter() {
        // Throws ClassCastException if the base class holds a presenter other than
        // RobotLiveRoomPresenter.
        return (RobotLiveRoomPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Room info needs an initialized, logged-in app state, but the room state request is sent
        // on every attach.
        if (appState.isInitialized() && appState.isLoggedIn()) {
            getPresenter().fetchRoomInfo(new RoomInfoRequest(roomId, ""));
        }

        getPresenter().requestRoomState(roomId);
    }

    @Override
    public void onRoomStateChanged(EnterRoomState roomInfo, boolean isNew, boolean isReload) {
        super.onRoomStateChanged(roomInfo, isNew, isReload);

    }

    @Override
    public boolean handleDanmuMessage(DMMessage msg) {
        // The base handler always runs first; the branches below only decide the return value and
        // whether a lottery item is queued. Any basicType other than 4 returns the base result
        // unchanged.
        boolean consumed = super.handleDanmuMessage(msg);
        if (4 == msg.basicType) {
            if (2020 == msg.code) {
                // For codes 2020 and 2001, a broadcast from another room returns true so it goes
                // no further, while one for this room keeps the base result.
                GiftBroadcastInfo gbi = (GiftBroadcastInfo) msg.data.content;
                if (!gbi.roomid.equalsIgnoreCase(roomId)) {
                    return true;
                }
            } else if (310 == msg.code) {
                // Code 310 always reports not consumed, whatever the base handler returned.
                return false;
            } else if (2001 == msg.code) {
                GiftBroadcastInfo gbi = (GiftBroadcastInfo) msg.data.content;
                if (!gbi.roomid.equalsIgnoreCase(roomId)) {
                    return true;
                }
            } else if (1361 == msg.code) {
                GiftBroadcastInfo gbi = (GiftBroadcastInfo) msg.data.content;
                if (gbi.roomid.equalsIgnoreCase(roomId)) {
                    // Only broadcasts for this room add a lottery item; the empty strings fill
                    // constructor fields that this message does not carry.
                    LotteryItem lotteryItem = new LotteryItem(gbi.times, gbi.eventid,
                            "", gbi.begintime, gbi.countdown, "", "");
                    lotteryManager.addLotteryItem(lotteryItem);
                } else {
                    return true;
                }
            } else {
                // Any other code under basicType 4 is reported as consumed.
                return true;
            }
        }
        return consumed;
    }

    @Override
    public boolean isDanmuEnabled() {
        return true;
    }

    @Override
    public void setPKGiftList(GiftListData headBubbles) {

    }

    @Override
    public void applyTopMessageConfig(PriceListData topMessageConfig) {
        if (appState.isLoggedIn()) {
            if (topMessageConfig != null) {
                // Caps the list at 16 entries; for example 20 entries become the first 16. An
                // empty list is left as is, and a null config still reaches both children.
                int size = Math.min(topMessageConfig.list.size(), 16);
                if (size > 0) {
                    topMessageConfig.list = topMessageConfig.list.subList(0, size);
                }
            }
            if (extendLayout instanceof RobotRoomExtendLayout) {
                ((RobotRoomExtendLayout) extendLayout).applyTopMessageConfig(topMessageConfig);
            }
            if (playerContainer instanceof RobotPandaPlayerContainerLayout) {
                ((RobotPandaPlayerContainerLayout) playerContainer).applyTopMessageConfig(topMessageConfig);
            }
        }
    }

    /**
     * A child that is null or not the robot subclass fails the instanceof check and gets no
     * listener.
     */
    private void setTeamDanmuLiveRoomEventListener(RobotRoomEventListener teamDanmuListener) {
        this.teamDanmuListener = teamDanmuListener;

        if (playerContainer instanceof RobotPandaPlayerContainerLayout) {
            ((RobotPandaPlayerContainerLayout) playerContainer).setRobotRoomEventListener(teamDanmuListener);
        }

        if (extendLayout instanceof RobotRoomExtendLayout) {
            ((RobotRoomExtendLayout) extendLayout).setTeamDanmuLiveRoomEventListener(teamDanmuListener);
        }
    }

    @Override
    public void updateRoomState(JingCaiState data) {
        // The JingCai control is shown only when status is exactly "1"; null data leaves it
        // unchanged.
        if (data != null && playerContainer instanceof RobotPandaPlayerContainerLayout) {
            ((RobotPandaPlayerContainerLayout) playerContainer).setJingCaiVisible("1".equals(data.status));
        }
    }
}
