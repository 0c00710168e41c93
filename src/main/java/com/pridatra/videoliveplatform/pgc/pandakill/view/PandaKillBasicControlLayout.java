/*
 * Basic player control for the panda kill room, using its own layout. It relays vote visibility
 * and the vote-click listener to fullscreenControl only when that is a
 * PandaKillFullscreenControlLayout; otherwise both calls do nothing. It is the middle link between
 * PandaKillPandaPlayerContainerLayout and the fullscreen control.
 */
package com.pridatra.videoliveplatform.pgc.pandakill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

public class PandaKillBasicControlLayout extends BasicControlLayout {
    public PandaKillBasicControlLayout(Context context) {
        super(context);
    }

    public PandaKillBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaKillBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_pandakill;
    }

    public void setVoteVisible(boolean show) {
        if (fullscreenControl instanceof PandaKillFullscreenControlLayout) {
            ((PandaKillFullscreenControlLayout) fullscreenControl).setVoteVisible(show);
        }
    }

    public void setPandaKillLiveRoomEventListener(PandaKillLiveRoomLayout.PandaKillEventListener listener) {
        if (fullscreenControl instanceof PandaKillFullscreenControlLayout) {
            ((PandaKillFullscreenControlLayout) fullscreenControl).setPandaKillLiveRoomEventListener(listener);
        }
    }
}
