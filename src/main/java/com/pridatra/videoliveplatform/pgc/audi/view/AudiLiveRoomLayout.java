/*
 * Live room layout for this room type. It opens in fullscreen, fetches the room tab configuration,
 * then the vote status, and uses them to build the tab list and to show or hide the vote entry
 * inside the player controls. Danmu messages are filtered on top of the base rules, and type 1480
 * status messages switch the vote entry live. Leaving fullscreen or clicking the vote entry
 * selects a tab chosen by its type from the loaded configuration.
 */
package com.pridatra.videoliveplatform.pgc.audi.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.audi.contract.AudiContract;
import com.pridatra.videoliveplatform.pgc.audi.presenter.AudiLiveRoomPresenter;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.pgc.common.model.StatusData;
import com.pridatra.videoliveplatform.pgc.common.data.http.request.VoteStatusRequest;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;

/**
 * Acts as the presenter's view through AudiContract.View2.
 */
public class AudiLiveRoomLayout extends LiveRoomLayout implements AudiContract.View2 {

    /**
     * Null until onRoomConfig runs; restoreVertical and the vote click listener fall back or do
     * nothing while it is null.
     */
    protected RoomTabConfig moduleData;
    /**
     * Kept here and also pushed down to the vote entry through the player container.
     */
    protected AudiLiveRoomEventListener eventListener;

    public AudiLiveRoomLayout(Context context) {
        super(context);
        tryEnterMiniVideo();
    }

    public AudiLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tryEnterMiniVideo();
    }

    public AudiLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tryEnterMiniVideo();
    }

    private void tryEnterMiniVideo() {
        // Its only effect is to set the inherited playbackMode flag; every constructor calls it
        // after super.
        playbackMode = true;
    }

    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createPresenter() {
        // Both factory methods return a new AudiLiveRoomPresenter, which getPresenter casts back
        // to that type.
        return createRoomPresenter();
    }

    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createRoomPresenter() {
        // The application context is used, so the presenter holds no reference to the activity.
        return new AudiLiveRoomPresenter(getContext().getApplicationContext(), appContext);
    }

    @Override
    public AudiLiveRoomPresenter getPresenter() {
        return (AudiLiveRoomPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFullscreen(true); // 强制全屏
        // roomId must be set by now. The vote status request follows from onRoomConfig, so it
        // waits on this call.
        getPresenter().requestRoomConfig(roomId);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_audi;
    }

    @Override
    protected boolean canOperate() {
        return true;
    }

    @Override
    protected void restoreVertical() {
        if (moduleData != null) {
            // Falls back to tab 1 when no tab has type 3. For example, tabs with (type 2, index 0)
            // and (type 3, index 2) give 2, since the first type 3 tab wins.
            int tabIndex = 1;
            for (TabInfoList.TabInfo tab : moduleData.tabs) {
                if (tab.type == 3) {
                    tabIndex = tab.tabIndex;
                    break;
                }
            }
            setFullscreen(false);
            extendLayout.setTabIndex(tabIndex);
        } else {
            // 从全屏切换到小屏
            setFullscreen(false);
            // With no config loaded, the same fallback index 1 is used.
            extendLayout.setTabIndex(1);
        }

    }

    @Override
    public void initViews(@LayoutRes int layoutResId) {
        super.initViews(layoutResId);

        // Set after super.initViews, once the views exist. A click leaves fullscreen and selects
        // the first tab of type 4; it does nothing when no config is loaded or no tab has type 4.
        setAudiLiveRoomEventListener(new AudiLiveRoomEventListener() {
            @Override
            public void onVoteEntryClick() {
                if (null != moduleData) {
                    for (TabInfoList.TabInfo tab : moduleData.tabs) {
                        if (tab.type != 4) {
                            continue;
                        }
                        setFullscreen(false);
                        extendLayout.setTabIndex(tab.tabIndex);
                        break;
                    }
                }

            }
        });
    }

    @Override
    public boolean handleDanmuMessage(DMMessage msg) {
        //父类的过滤规则
        boolean filter = super.handleDanmuMessage(msg);

        // For basic type 4, gift broadcasts of type 2021 or 2001 are hidden when their room id
        // differs from this room, compared without case. All other type 4 messages are shown, even
        // if the base rules filtered them.
        if (4 == msg.basicType) {
            if (2021 == msg.type || 2001 == msg.type) {
                // Relies on the content of these two types being a GiftBroadcastInfo.
                GiftBroadcastInfo specialInfo = (GiftBroadcastInfo) msg.data.content;
                if (!specialInfo.roomid.equalsIgnoreCase(roomId)) {
                    filter = true;
                }
            } else if (310 == msg.type) {
                filter = false;
            } else {
                filter = false;
            }
        } else if (15 == msg.basicType) {
            // Basic type 15 is never filtered here.
            filter = false;
        } else if (5 == msg.basicType && 1480 == msg.type) {
            StatusData config = new StatusData();
            config.status = (String) msg.data.content;
            // The entry is shown when isUnknownStatus returns true for the received status.
            setVoteVisible(config.isUnknownStatus());
        }
        return filter;
    }

    @Override
    public boolean isSpecialStyle() {
        return true;
    }

    @Override
    public void onRoomConfig(RoomTabConfig moduleData) {
        this.moduleData = moduleData;
        //房间已完成加载,请求竞猜状态
        String appid = "";
        if (null != this.moduleData) {
            appid = this.moduleData.app;
        }
        getPresenter().requestVoteConfig(new VoteStatusRequest(roomId, appid));

        //房间已完成加载,初始化各tab页
        if (this.moduleData != null && this.moduleData.tabs.size() > 0) {
            extendLayout.showTabList(this.moduleData.tabs);
            for (TabInfoList.TabInfo tabInfo : this.moduleData.tabs) {
                // Every type 3 tab with both a link and a name sets the program tab name, so the
                // last such tab wins.
                if (tabInfo.type == 3 && !TextUtils.isEmpty(tabInfo.link) && !TextUtils.isEmpty(tabInfo.tabName)) {
                    playerContainer.setProgramTabName(tabInfo.tabName);
                }
            }
        }
    }

    @Override
    public void onVoteConfig(StatusData status) {
        //房间已完成加载,读取竞猜状态
        if (null != status) {
            // A null status leaves the entry's visibility as it was.
            setVoteVisible(status.isUnknownStatus());
        }
    }

    /**
     * Start of the visibility chain: container, then basic control, then fullscreen control, then
     * vote entry; each hop does nothing if the next view is not the expected subclass.
     */
    protected void setVoteVisible(boolean visible) {
        if (playerContainer instanceof AudiPandaPlayerContainerLayout) {
            ((AudiPandaPlayerContainerLayout) playerContainer).setVoteVisible(visible);
        }
    }

    /**
     * The listener is stored even when the player container is not the expected subclass and
     * nothing is forwarded.
     */
    private void setAudiLiveRoomEventListener(AudiLiveRoomEventListener listener) {
        this.eventListener = listener;
        if (playerContainer instanceof AudiPandaPlayerContainerLayout) {
            ((AudiPandaPlayerContainerLayout) playerContainer).setAudiLiveRoomEventListener(listener);
        }
    }

    public interface AudiLiveRoomEventListener {

        void onVoteEntryClick();
    }

}
