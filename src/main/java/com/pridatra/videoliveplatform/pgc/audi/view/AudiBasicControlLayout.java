/*
 * Basic player control with its own layout resource. It is one link in the chain that carries vote
 * entry visibility and the room event listener from AudiLiveRoomLayout, through
 * AudiPandaPlayerContainerLayout, down to AudiVoteEntryLayout.
 */
package com.pridatra.videoliveplatform.pgc.audi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

public class AudiBasicControlLayout extends BasicControlLayout {
    public AudiBasicControlLayout(Context context) {
        super(context);
    }

    public AudiBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudiBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_audi;
    }

    /**
     * Does nothing unless the inherited fullscreenControl is an AudiFullScreenControlLayout; the
     * listener setter below uses the same check.
     */
    public void setVoteVisible(boolean visible) {
        if (fullscreenControl instanceof AudiFullScreenControlLayout) {
            ((AudiFullScreenControlLayout) fullscreenControl).setVoteVisible(visible);
        }
    }

    /**
     * Only forwards the listener; it keeps no copy of its own.
     */
    public void setAudiLiveRoomEventListener(AudiLiveRoomLayout.AudiLiveRoomEventListener eventListener) {
        if (fullscreenControl instanceof AudiFullScreenControlLayout) {
            ((AudiFullScreenControlLayout) fullscreenControl).setAudiLiveRoomEventListener(eventListener);
        }
    }

}
