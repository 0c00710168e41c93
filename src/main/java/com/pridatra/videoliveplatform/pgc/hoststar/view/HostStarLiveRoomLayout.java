/*
 * Live room screen for host-star rooms, built on the PGC live room base with its own layout,
 * presenter and feature flags. Once module data has loaded it requests an activity config, and it
 * shows or hides the vote entry from that config or from a matching chat message. Vote visibility
 * and the vote-tap listener travel down the chain player container, basic control, fullscreen
 * control, vote entry. Each step is skipped when the child is not the host-star type.
 */
package com.pridatra.videoliveplatform.pgc.hoststar.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.common.data.api.request.ActivityConfigRequest;
import com.pridatra.videoliveplatform.pgc.common.data.model.ActivityConfigResult;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.data.model.RoomModuleData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.hoststar.contract.HostStarContract;
import com.pridatra.videoliveplatform.pgc.hoststar.presenter.HostStarPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class HostStarLiveRoomLayout extends PGCDefaultApiLiveRoomLayout implements HostStarContract.View {


    /**
     * Delegates to createRoomPresenter so the MVP base gets a HostStarPresenter, which the cast in
     * getPresenter depends on.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createRoomPresenter();
    }

    public HostStarLiveRoomLayout(Context context) {
        super(context);
        initDefaults();
    }

    public HostStarLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public HostStarLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * Each constructor calls this after its super constructor, so all three construction paths end
     * with the same flags.
     */
    private void initDefaults() {
        tabsEnabled = true;
        rankEnabled = true;
        noticeEnabled = false;
        chatEnabled = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_host_star;
    }

    @Override
    public void initView(@LayoutRes int layoutResID) {
        super.initView(layoutResID);
        // The vote-tap callback is passed through the player container down to the vote entry. If
        // playerContainer is not the host-star type, nothing is wired.
        setHostStarLiveRoomEventListener(new HostStarEventListener() {
            @Override
            public void onEvent() {
                if (roomTabData != null) {
                    // 切换到类型为 4 的选项卡
                    for (TabInfoList.TabInfo tabInfo : roomTabData.tabs) {
                        // Only the first tab of type 4 is used, and fullscreen is left before that
                        // tab is selected.
                        if (tabInfo.type == 4) {
                            setFullscreen(false);
                            tabLayout.selectTab(tabInfo.tabIndex);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    @NonNull
    public LiveRoomContract.PresenterContract createRoomPresenter() {
        return new HostStarPresenter(getContext().getApplicationContext(), liveRoomContext);
    }

    @Override
    public HostStarPresenter getPresenter() {
        return (HostStarPresenter) super.getPresenter();
    }

    @Override
    public void onModuleDataLoaded(RoomModuleData roomModuleData) {
        super.onModuleDataLoaded(roomModuleData);
        // Falls back to an empty detail URL when there is no tab data, so the request is still
        // sent.
        String detailUrl = roomTabData != null ? roomTabData.detailUrl : "";
        getPresenter().requestActivityConfig(new ActivityConfigRequest(roomId, detailUrl));
    }

    @Override
    public boolean onChatMessage(ChatMessage message) {
        // Starts from the base result, then overrides it for type-4 messages. For msgType 2001 or
        // 2020 the message is consumed only when its roomid differs from roomId, ignoring case;
        // otherwise the base result stands. msgType 310 is never consumed, and any other msgType
        // is consumed. For example, a type-4 message with msgType 2020 for this same room returns
        // what the base returned.
        boolean consumed = super.onChatMessage(message);
        if (4 == message.type) {
            if(2001 == message.msgType||2020 == message.msgType) {
                GiftBroadcastInfo info = (GiftBroadcastInfo) message.body.data;
                if (!info.roomid.equalsIgnoreCase(roomId)) {
                    consumed = true;
                }
            }else if (310 == message.msgType){
                consumed = false;
            }else{
                consumed=true;
            }
        } else if (5 == message.type) {
            // The body string is wrapped in an ActivityConfigResult so isVoteOpen reads it as it
            // does a loaded config. The consumed flag stays as the base set it.
            if(2011 == message.msgType){
                ActivityConfigResult activityConfigResult = new ActivityConfigResult();
                activityConfigResult.data = (String) message.body.data;
                setVoteVisible(activityConfigResult.isVoteOpen());
            }
        }
        return consumed;
    }

    @Override
    public void setPKGiftList(GiftListData p) {
        //隐藏pk
    }

    @Override
    public void onActivityConfigLoaded(ActivityConfigResult activityConfigResult) {
        // A null result leaves the vote entry unchanged.
        if(activityConfigResult != null) {
            setVoteVisible(activityConfigResult.isVoteOpen());
        }
    }

    public interface HostStarEventListener {
        void onEvent();
    }

    protected void setVoteVisible(boolean visible){
        if(playerContainer instanceof HostStarPlayerContainerLayout){
            ((HostStarPlayerContainerLayout) playerContainer).setVoteVisible(visible);
        }
    }

    private void setHostStarLiveRoomEventListener(HostStarEventListener listener) {
        if(playerContainer instanceof HostStarPlayerContainerLayout){
            ((HostStarPlayerContainerLayout) playerContainer).setHostStarLiveRoomEventListener(listener);
        }
    }

    @Override
    public boolean isPgcRoom() {
        return true;
    }
}
