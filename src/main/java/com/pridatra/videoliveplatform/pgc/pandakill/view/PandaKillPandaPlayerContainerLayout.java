/*
 * Player container for the panda kill room, using its own layout. It passes vote visibility and
 * the vote-click listener to basicControl only when that is a PandaKillBasicControlLayout;
 * otherwise both calls are ignored. It links PandaKillLiveRoomLayout to the basic control in the
 * forwarding chain.
 */
package com.pridatra.videoliveplatform.pgc.pandakill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class PandaKillPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {
    public PandaKillPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public PandaKillPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaKillPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_pandakill;
    }

    public void setVoteVisible(boolean show) {
        if (basicControl instanceof PandaKillBasicControlLayout) {
            ((PandaKillBasicControlLayout) basicControl).setVoteVisible(show);
        }
    }

    public void setPandaKillLiveRoomEventListener(PandaKillLiveRoomLayout.PandaKillEventListener listener) {
        if (basicControl instanceof PandaKillBasicControlLayout) {
            ((PandaKillBasicControlLayout) basicControl).setPandaKillLiveRoomEventListener(listener);
        }
    }
}
