/*
 * Fullscreen control for yes-or-no rooms that turns off the extra controls and hooks the JingCai
 * button on its h5Layout. A click on that button goes to the RoomEventListener set through the
 * basic control, which the live room layout uses to leave fullscreen and open its matching tab.
 */
package com.pridatra.videoliveplatform.pgc.yesorno.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.view.PGCH5JingCaiLayout_H;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

public class YesOrNoFullscreenControlLayout extends FullscreenControlLayout {
    /**
     * Null until setRoomEventListener is called; it is read at click time, so it may be set after
     * initViews has wired the button.
     */
    private YesOrNoLiveRoomLayout.RoomEventListener roomEventListener;

    public YesOrNoFullscreenControlLayout(Context context) {
        super(context);
    }

    public YesOrNoFullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YesOrNoFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YesOrNoFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return com.pridatra.videoliveplatform.R.layout.room_layout_fullscreen_control_yes_or_no;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        // Only a PGCH5JingCaiLayout_H gets the click listener; any other h5Layout leaves JingCai
        // clicks unhandled.
        if (h5Layout instanceof PGCH5JingCaiLayout_H) {
            ((PGCH5JingCaiLayout_H) h5Layout).setJingCaiListener(new PGCH5JingCaiLayout_H.JingCaiListener() {
                @Override
                public void onJingCaiClick() {
                    if (roomEventListener != null) {
                        roomEventListener.onJingCaiSelected();
                    }
                }
            });
        }
    }

    /**
     * This override and the next three only call the superclass.
     */
    @Override
    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener basicControlEventListener) {
        super.setBasicControlEventListener(basicControlEventListener);
    }

    @Override
    public void onLockChanged(boolean lock) {
        super.onLockChanged(lock);
    }

    @Override
    public void updateRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.updateRoomInfo(roomInfo, firstLoad, stateOnly);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected boolean shouldShowExtraControls() {
        return false;
    }

    public void setRoomEventListener(YesOrNoLiveRoomLayout.RoomEventListener roomEventListener) {
        this.roomEventListener = roomEventListener;
    }

    /**
     * Shows or hides the JingCai button; the call is ignored unless h5Layout is a
     * PGCH5JingCaiLayout_H.
     */
    public void setJingCaiVisible(boolean visible) {
        if (h5Layout instanceof PGCH5JingCaiLayout_H) {
            ((PGCH5JingCaiLayout_H) h5Layout).setShowBtn(visible);
        }
    }

}
