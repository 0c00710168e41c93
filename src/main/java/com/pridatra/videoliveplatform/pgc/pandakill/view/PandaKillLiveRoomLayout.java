/*
 * Live-room view for the panda kill room. It marks itself as a PGC room with vote tasks, builds a
 * PandaKillLiveRoomPresenter, and shows or hides a vote icon. The icon's visibility follows a
 * config requested on attach and also type 5 chat actions. Visibility and the click listener
 * travel down the chain playerContainer, basic control, fullscreen control, vote tasks layout;
 * each step checks the type of the next view and does nothing on a mismatch. A click on the icon
 * comes back to the listener set in initView, which leaves fullscreen and selects a tab in
 * extendLayout.
 */
package com.pridatra.videoliveplatform.pgc.pandakill.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.pandakill.contract.PandaKillContract;
import com.pridatra.videoliveplatform.pgc.pandakill.data.model.PandaKillConfig;
import com.pridatra.videoliveplatform.pgc.pandakill.presenter.PandaKillLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class PandaKillLiveRoomLayout extends PGCDefaultApiLiveRoomLayout implements PandaKillContract.PandaKillRoomHost {

    /**
     * Listener created in initView. It is stored here even when it cannot be passed down to the
     * player container.
     */
    protected PandaKillEventListener listener;

    /**
     * Callback raised by PandaKillVoteTasksLayout when its vote icon is clicked.
     */
    public interface PandaKillEventListener {
        void onVoteTaskClicked();
    }

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createLiveRoomPresenter();
    }

    public PandaKillLiveRoomLayout(Context context) {
        super(context);
        initFlags();
    }

    public PandaKillLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlags();
    }

    public PandaKillLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFlags();
    }

    /**
     * Runs after super returns, so code run by the parent constructor still sees the earlier
     * values of both flags.
     */
    private void initFlags() {
        hasVoteTasks = true;
        isPgcRoom = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_pandakill;
    }

    @Override
    public void initView(@LayoutRes int layoutResId) {
        // The listener is installed after super.initView. If playerContainer is not the panda kill
        // type at this point, it is only kept in the listener field.
        super.initView(layoutResId);
        // Clicking the vote icon leaves fullscreen and opens the first tab of type 4
        setPandaKillLiveRoomEventListener(new PandaKillEventListener() {
            @Override
            public void onVoteTaskClicked() {
                // With no tabInfoList, the click does nothing. The loop stops at the first match:
                // for tabs of types 1, 4, 4, the first type-4 tab's tabIndex is selected.
                if (tabInfoList != null) {
                    for (TabInfoList.TabInfo tab : tabInfoList.tabs) {
                        if (tab.type == 4) {
                            setFullscreen(false);
                            extendLayout.selectTab(tab.tabIndex);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    @NonNull
    public LiveRoomContract.PresenterContract createLiveRoomPresenter() {
        return new PandaKillLiveRoomPresenter(getContext().getApplicationContext(), roomContext);
    }

    @Override
    public PandaKillLiveRoomPresenter getPresenter() {
        // The cast relies on the presenter being the one built by createLiveRoomPresenter.
        return (PandaKillLiveRoomPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The config is requested on every attach, and the result comes back through
        // onPandaKillConfigLoaded.
        getPresenter().requestPandaKillConfig(roomId);
    }

    @Override
    public void onRoomInfoUpdated(EnterRoomState roomInfo, boolean fromReConnection, boolean firstLoadData) {
        super.onRoomInfoUpdated(roomInfo, fromReConnection, firstLoadData);
    }

    @Override
    public void setPKGiftList(GiftListData pkGiftInfo) {

    }

    @Override
    public boolean handleChatMessage(ChatMessage message) {
        boolean intercept = super.handleChatMessage(message);

        // For type 4, subtypes 1372 and 2001 are set to true only when the broadcast's room id
        // differs from this room. Subtype 310 is forced to false, and every other subtype is
        // forced to true.
        if (4 == message.type) {
            if (1372 == message.subType || 2001 == message.subType) {
                GiftBroadcastInfo giftBroadcastInfo = (GiftBroadcastInfo) (message.body.content);
                if (!giftBroadcastInfo.roomid.equalsIgnoreCase(roomId)) {
                    intercept = true;
                }
            }
            else if (310 == message.subType) {
                intercept = false;
            }
            else {
                intercept = true;
            }
        } else if (5 == message.type && 1371 == message.subType) {
            // Assumes the body is a String action. "start" and "send_gift" show the vote icon and
            // "end" hides it; any other action changes nothing. The intercept verdict keeps the
            // parent's value for this subtype.
            String action = (String) message.body.content;
            if ("start".equals(action) || "send_gift".equals(action)) {
                setVoteVisible(true);
            } else if ("end".equals(action)) {
                setVoteVisible(false);
            }
        }
        return intercept;
    }

    @Override
    public void onPandaKillConfigLoaded(PandaKillConfig config) {
        // A null config leaves the current vote visibility unchanged.
        if (config != null) {
            setVoteVisible(config.isVoting());
        }
    }

    @Override
    public boolean isCustomRoom() {
        return true;
    }

    protected void setVoteVisible(boolean show) {
        // Does nothing until playerContainer is the panda kill type.
        if (playerContainer instanceof PandaKillPandaPlayerContainerLayout) {
            ((PandaKillPandaPlayerContainerLayout) playerContainer).setVoteVisible(show);
        }
    }

    private void setPandaKillLiveRoomEventListener(PandaKillEventListener listener) {
        this.listener = listener;

        if (playerContainer instanceof PandaKillPandaPlayerContainerLayout) {
            ((PandaKillPandaPlayerContainerLayout) playerContainer).setPandaKillLiveRoomEventListener(listener);
        }
    }

}
