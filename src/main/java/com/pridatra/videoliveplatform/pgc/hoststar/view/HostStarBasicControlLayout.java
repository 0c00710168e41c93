/*
 * Host-star version of the player's basic control bar. It supplies its own layout and passes
 * vote-entry visibility and the host-star event listener on to its fullscreen control, but only
 * when fullscreenControl is a HostStarFullScreenControlLayout.
 */
package com.pridatra.videoliveplatform.pgc.hoststar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

public class HostStarBasicControlLayout extends BasicControlLayout {

    public HostStarBasicControlLayout(Context context) {
        super(context);
    }

    public HostStarBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostStarBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_host_star;
    }

    /**
     * Called from HostStarPlayerContainerLayout. The instanceof test makes this a no-op when the
     * inflated fullscreen control is some other type.
     */
    public void setVoteVisible(boolean visible) {
        if (fullscreenControl instanceof HostStarFullScreenControlLayout) {
            ((HostStarFullScreenControlLayout) fullscreenControl).setVoteVisible(visible);
        }
    }

    public void setHostStarLiveRoomEventListener(HostStarLiveRoomLayout.HostStarEventListener l) {
        if (fullscreenControl instanceof HostStarFullScreenControlLayout) {
            ((HostStarFullScreenControlLayout) fullscreenControl).setHostStarLiveRoomEventListener(l);
        }
    }
}
