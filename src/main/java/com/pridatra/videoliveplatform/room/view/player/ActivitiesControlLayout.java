/*
 * Base frame layout that implements the live-room view contract with empty callbacks, so
 * subclasses override only what they need. Each constructor calls bindServices with
 * getLayoutResId, which fetches the application as AppServices and keeps its account service.
 * createPresenter goes through newPresenter, which builds a RoomInfoPresenter unless a subclass
 * overrides it. The only state any callback here stores is the room event listener.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import com.pridatra.videoliveplatform.room.presenter.RoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ActivitiesControlLayout extends MvpFrameLayout<LiveRoomContract.LiveRoomView, LiveRoomContract.LiveRoomPresenter> implements LiveRoomContract.LiveRoomView {

    /**
     * Taken from the application context by a cast, so construction throws ClassCastException if
     * the application does not implement AppServices.
     */
    protected AppServices pandaApp;
    /**
     * Holds whatever getAccountService returns, typed here as PlayerService.
     */
    protected PlayerService accountService;
    protected LiveRoomLayout.RoomEventListener roomEventListener;

    @Override
    public LiveRoomContract.LiveRoomPresenter createPresenter() {
        return newPresenter();
    }

    public ActivitiesControlLayout(Context context) {
        super(context);
        // These calls run inside the superclass constructor chain, so subclass overrides of
        // getLayoutResId or bindServices execute before the subclass's own field initializers.
        bindServices(getLayoutResId());
    }

    public ActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindServices(getLayoutResId());
    }

    public ActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindServices(getLayoutResId());
    }

    public int getLayoutResId() {
        // 0 is the resource id this base class passes to bindServices.
        return 0;
    }

    public void bindServices(@LayoutRes int layoutId) {
        // The application context is used so the cast targets the application object rather than
        // the hosting Activity.
        pandaApp = (AppServices) getContext().getApplicationContext();
        accountService = pandaApp.getAccountService();
    }


    public LiveRoomContract.LiveRoomPresenter newPresenter() {
        // Overriding this changes the presenter that createPresenter returns.
        return new RoomInfoPresenter();
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean isFirstLoad, boolean forceUpdate) {

    }

    /**
     * 设置全屏或半屏
     *
     * @param isFullscreen 是否全屏
     */
    @Override
    public void setFullscreen(boolean isFullscreen) {

    }

    /**
     * 显示一条弹幕消息
     *
     * @param msg 弹幕消息
     */
    @Override
    public void showDanmu(DMMessage msg) {

    }

    @Override
    public void setChatEnabled(boolean fullscreenControlShow) {

    }


    /**
     * 设置直播间事件回调监听器
     *
     * @param roomEventListener 监听器
     */
    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener) {
        // Kept for subclasses; no code in this class calls it.
        this.roomEventListener = roomEventListener;
    }
}
