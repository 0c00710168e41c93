/*
 * Basic player controls for the Avalon room, built from an Avalon-specific layout resource. Each
 * public method forwards to the inherited fullscreen control only when it is an
 * AvalonFullScreenControlLayout and otherwise does nothing, so vote visibility, the room event
 * listener, tab selection and top-message config reach the fullscreen view through this one path.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

public class AvalonBasicControlLayout extends BasicControlLayout {
    public AvalonBasicControlLayout(Context context) {
        super(context);
    }

    public AvalonBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_avalon;
    }

    public void setVoteVisible(boolean voteVisible) {
        // A null fullscreenControl fails the instanceof test, so the call is skipped rather than
        // failing.
        if(fullscreenControl instanceof AvalonFullScreenControlLayout) {
            ((AvalonFullScreenControlLayout) fullscreenControl).setVoteVisible(voteVisible);
        }
    }

    public void setAvalonLiveRoomEventListener(AvalonLiveRoomLayout.LiveRoomEventListener liveRoomEventListener) {
        if(fullscreenControl instanceof AvalonFullScreenControlLayout) {
            ((AvalonFullScreenControlLayout) fullscreenControl).setAvalonLiveRoomEventListener(liveRoomEventListener);
        }
    }

    public void selectTab(int tabIndex) {
        if(fullscreenControl instanceof AvalonFullScreenControlLayout) {
            ((AvalonFullScreenControlLayout) fullscreenControl).selectTab(tabIndex);
        }
    }

    public void setTopMessageConfig(PriceListData topMessageConfig) {
        if(fullscreenControl instanceof AvalonFullScreenControlLayout) {
            ((AvalonFullScreenControlLayout) fullscreenControl).setTopMessageConfig(topMessageConfig);
        }
    }

    /**
     * Returns the portrait image picked in the fullscreen control, or an empty string when that
     * control is not the Avalon one.
     */
    public String getCurrentSelectPortraitImg() {
        if(fullscreenControl instanceof AvalonFullScreenControlLayout) {
            return ((AvalonFullScreenControlLayout) fullscreenControl).getCurrentSelectPortraitImg();
        } else {
            return "";
        }
    }
}
