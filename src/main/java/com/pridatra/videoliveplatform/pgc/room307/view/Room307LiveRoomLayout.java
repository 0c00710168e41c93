/*
 * Builds the room-307 live room screen on top of PGCDefaultApiLiveRoomLayout, pairs it with a
 * ControlPresenter and changes which danmu messages count as handled. JingCai visibility reaches
 * the player from two sources, a JingCaiList and a type-2008 danmu message, and both end in
 * Room307PandaPlayerContainerLayout.setJingCaiVisible. After initViews, a completion callback is
 * passed down through the player container. When it fires, the room leaves fullscreen and selects
 * the first tab of type 5. Each forwarded call has an effect only when playerContainer is a
 * Room307PandaPlayerContainerLayout; with any other container it is skipped.
 */
package com.pridatra.videoliveplatform.pgc.room307.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.room307.contract.ControlContract;
import com.pridatra.videoliveplatform.pgc.room307.presenter.ControlPresenter;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;

public class Room307LiveRoomLayout extends PGCDefaultApiLiveRoomLayout implements ControlContract.ControlView {

    /**
     * Delegates to createRoomPresenter, so both factory methods return a new ControlPresenter
     * built from the application context and appContext.
     */
    @Override
    @NonNull
    public RoomMainContract2.PresenterBase createPresenter() {
        return createRoomPresenter();
    }

    public Room307LiveRoomLayout(Context context) {
        super(context);
        resetAllDialogs();
    }

    public Room307LiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetAllDialogs();
    }

    public Room307LiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetAllDialogs();
    }

    /**
     * Turns pay barrage on, hides the ad and allows interaction; every constructor calls this
     * right after super(...), so these are the starting values whatever the superclass constructor
     * stored.
     */
    private void resetAllDialogs() {
        this.payBarrageEnabled = true;
        this.adVisible = false;
        this.interactionAllowed = true;
    }

    @Override
    public void initViews(@LayoutRes int layoutId) {
        super.initViews(layoutId);
        // Installed only after super.initViews(layoutId) has run; setRoom307LiveRoomEventListener
        // passes it on only when playerContainer is a Room307PandaPlayerContainerLayout, otherwise
        // no listener is registered.
        setRoom307LiveRoomEventListener(new PGCDefaultApiLiveRoomLayout.Callback() {
            @Override
            public void onComplete() {
                // Without module data there are no tabs to search, so completion changes nothing.
                if (null == roomModuleData) return;
                // Tabs are scanned in list order and the break stops at the first match; for tab
                // types [1, 5, 5] only the second tab's tabIndex is used, and if no tab has type 5
                // the fullscreen state is left as it was.
                for (TabInfoList.TabInfo tab : roomModuleData.tabs) {
                    if (5 == tab.type) {
                        Room307LiveRoomLayout.this.setFullscreen(false);
                        Room307LiveRoomLayout.this.extendLayout.setTabIndex(tab.tabIndex);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_room307;
    }

    @Override
    public boolean isSpecialStyle() {
        return true;
    }

    @Override
    protected boolean isLiveMode() {
        return true;
    }

    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createRoomPresenter() {
        // Passes the application context rather than the view's own context as the presenter's
        // Context argument.
        return new ControlPresenter(getContext().getApplicationContext(), appContext);
    }

    @Override
    public ControlPresenter getPresenter() {
        // The cast holds for presenters made by createRoomPresenter; any other presenter type
        // makes it throw ClassCastException.
        return (ControlPresenter) super.getPresenter();
    }

    @Override
    public void showRoomState(EnterRoomState enterRoomState, boolean isUserEntering, boolean isUserLeaving) {
        super.showRoomState(enterRoomState, isUserEntering, isUserLeaving);
    }

    @Override
    public boolean handleDanmuMessage(DMMessage message) {
        // The superclass always sees the message first, but its result is returned only for types
        // other than 4 and for gift broadcasts of this room.
        boolean handled = super.handleDanmuMessage(message);
        // For basic type 4 the result is fixed per type: 1291 or 2001 from another room gives
        // true, 310 gives false, and 2008 or any other type gives true. Example: type 2008 with
        // content "1" shows the JingCai entry and returns true, while content "0" hides it.
        if (4 == message.basicType) {
            if (1291 == message.type || 2001 == message.type) {
                // gift broadcasts that belong to another room are swallowed
                GiftBroadcastInfo info = (GiftBroadcastInfo) message.data.content;
                // Room ids are compared ignoring case, so "ABC" and "abc" count as the same room
                // and fall through to the superclass result.
                if (!info.roomid.equalsIgnoreCase(this.roomId)) {
                    return true;
                }
            } else if (310 == message.type) {
                return false;
            } else if (2008 == message.type) {
                if (this.playerContainer instanceof Room307PandaPlayerContainerLayout) {
                    ((Room307PandaPlayerContainerLayout) this.playerContainer).setJingCaiVisible("1".equals(message.data.content));
                }
                return true;
            } else {
                return true;
            }
        }
        return handled;
    }

    @Override
    public void setPKGiftList(GiftListData giftList) {

    }

    @Override
    public void setJingCaiList(JingCaiList jingCaiList) {
        // Shown only for a non-null list with at least one quiz item; a null list or an empty quiz
        // hides it.
        if (this.playerContainer instanceof Room307PandaPlayerContainerLayout) {
            ((Room307PandaPlayerContainerLayout) this.playerContainer).setJingCaiVisible((null != jingCaiList) && (!jingCaiList.quiz.isEmpty()));
        }
    }

    private void setRoom307LiveRoomEventListener(PGCDefaultApiLiveRoomLayout.Callback callback) {
        if (this.playerContainer instanceof Room307PandaPlayerContainerLayout) {
            ((Room307PandaPlayerContainerLayout) this.playerContainer).setRoom307RoomEventListener(callback);
        }
    }
}
