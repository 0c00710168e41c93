/*
 * Player container for host-star rooms. It supplies its own layout and relays vote visibility and
 * the vote-tap listener from the live room to its basic control bar, doing nothing when
 * basicControl is not a HostStarBasicControlLayout.
 */
package com.pridatra.videoliveplatform.pgc.hoststar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

/** 直播间放view容器Layout
 */
public class HostStarPlayerContainerLayout extends PGCPandaPlayerContainerLayout {

    public HostStarPlayerContainerLayout(Context context) {
        super(context);
    }

    public HostStarPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostStarPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_host_star;
    }

    /**
     * Called by HostStarLiveRoomLayout.setVoteVisible. The value passes unchanged down to the
     * fullscreen control's vote entry.
     */
    public void setVoteVisible(boolean visible){
        if(basicControl instanceof HostStarBasicControlLayout){
            ((HostStarBasicControlLayout) basicControl).setVoteVisible(visible);
        }
    }

    public void setHostStarLiveRoomEventListener(HostStarLiveRoomLayout.HostStarEventListener l){
        if(basicControl instanceof HostStarBasicControlLayout){
            ((HostStarBasicControlLayout) basicControl).setHostStarLiveRoomEventListener(l);
        }
    }
}
