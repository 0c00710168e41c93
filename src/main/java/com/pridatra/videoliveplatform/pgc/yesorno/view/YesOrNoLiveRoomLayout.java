/*
 * Live room layout for yes-or-no rooms built on PGCDefaultApiLiveRoomLayout. Each constructor sets
 * the PGC flags, and initView passes a RoomEventListener down through the player container so a
 * JingCai click leaves fullscreen and selects the matching extended tab. Chat messages are
 * filtered here before they are shown. JingCai button visibility is set from two sources, a chat
 * push and the presenter's state query, both through the player container, and loaded module data
 * triggers a vote check request.
 */
package com.pridatra.videoliveplatform.pgc.yesorno.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.common.data.model.JingCaiState;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.data.model.RoomModuleData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.yesorno.contract.YesOrNoRoomView;
import com.pridatra.videoliveplatform.pgc.yesorno.data.api.request.VoteCheckRequest;
import com.pridatra.videoliveplatform.pgc.yesorno.presenter.YesOrNoLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class YesOrNoLiveRoomLayout extends PGCDefaultApiLiveRoomLayout implements YesOrNoRoomView.YesOrNoRoomViewCallback {
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createLiveRoomPresenter();
    }

    public YesOrNoLiveRoomLayout(Context context) {
        super(context);
        initDefaults();
    }

    public YesOrNoLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public YesOrNoLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * Runs after the superclass constructor in each constructor: PGC mode, activities and JingCai
     * are turned on, and sharing is turned off.
     */
    private void initDefaults() {
        pgcMode = true;
        activitiesEnabled = true;
        shareEnabled = false;
        jingCaiEnabled = true;
    }

    @Override
    public int getLayoutResId() {
        return com.pridatra.videoliveplatform.R.layout.room_layout_liveroom_yes_or_no;
    }

    @Override
    public void initView(@LayoutRes int layoutResId) {
        super.initView(layoutResId);
        setLiveRoomEventListener(new RoomEventListener() {
            @Override
            public void onJingCaiSelected() {
                // Leaves fullscreen and selects the first tab whose type is 5; with no tab list or
                // no such tab nothing happens.
                if (tabInfoList != null) {
                    for (TabInfoList.TabInfo tabInfo : tabInfoList.tabList) {
                        if (tabInfo.type == 5) {
                            YesOrNoLiveRoomLayout.this.setFullscreen(false);
                            extendLayout.selectTab(tabInfo.tabIndex);
                            break;
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public LiveRoomContract.PresenterContract createLiveRoomPresenter() {
        return new YesOrNoLiveRoomPresenter(getContext().getApplicationContext(), app);
    }

    @Override
    public YesOrNoLiveRoomPresenter getPresenter() {
        return (YesOrNoLiveRoomPresenter) super.getPresenter();
    }

    /**
     * Starts from the superclass's hide decision and overrides it, where true means the message is
     * hidden. For basic type 4, types 2020 and 2001 are hidden when the gift's roomid differs from
     * this room, ignoring case, and otherwise the inherited result stands; type 310 is always
     * shown and every other type is hidden. For basic type 5, type 2008 sets JingCai visibility
     * from its data (shown only for "1") and is itself hidden, while other type 5 messages keep
     * the inherited result.
     */
    @Override
    public boolean consumeChatMessage(ChatMessage msg) {
        boolean isHidden;
        isHidden = super.consumeChatMessage(msg);
        if (4 == msg.basicType) {
            if (2020 == msg.type || 2001 == msg.type) {
                GiftBroadcastInfo gift = (GiftBroadcastInfo) msg.content.data;
                if (!gift.roomid.equalsIgnoreCase(roomId)) {
                    isHidden = true;
                }
            } else if (310 == msg.type) {
                isHidden = false;
            } else {
                isHidden = true;
            }
        } else if (5 == msg.basicType) {
            if (2008 == msg.type) {
                if (playerContainer instanceof YesOrNoPandaPlayerContainerLayout) {
                    ((YesOrNoPandaPlayerContainerLayout) playerContainer).setJingCaiVisible("1".equals(msg.content.data));
                }
                isHidden = true;
            }
        }
        return isHidden;
    }

    @Override
    public boolean isPgcRoom() {
        return true;
    }

    @Override
    public void onModuleDataLoaded(RoomModuleData pgcModuleData) {
        super.onModuleDataLoaded(pgcModuleData);
        // A VoteCheckRequest pairs the loaded module id with the current room id; null module data
        // sends nothing.
        if (pgcModuleData != null) {
            VoteCheckRequest request = new VoteCheckRequest(pgcModuleData.moduleId, roomId);
            getPresenter().requestVoteCheck(request);
        }
    }

    /**
     * Reaches the fullscreen control through the container and the basic control; the listener is
     * dropped if playerContainer is not a YesOrNoPandaPlayerContainerLayout.
     */
    private void setLiveRoomEventListener(RoomEventListener roomEventListener) {
        if (playerContainer instanceof YesOrNoPandaPlayerContainerLayout) {
            ((YesOrNoPandaPlayerContainerLayout) playerContainer).setRoomEventListener(roomEventListener);
        }
    }

    @Override
    public void setJingCaiState(JingCaiState query) {
        // Status "1" shows the JingCai button and any other status hides it; a null query changes
        // nothing.
        if (query != null && playerContainer instanceof YesOrNoPandaPlayerContainerLayout) {
            ((YesOrNoPandaPlayerContainerLayout) playerContainer).setJingCaiVisible("1".equals(query.status));
        }
    }

    @Override
    public void setPKGiftList(GiftListData info) {
    }

    public interface RoomEventListener {
        void onJingCaiSelected();
    }

}
