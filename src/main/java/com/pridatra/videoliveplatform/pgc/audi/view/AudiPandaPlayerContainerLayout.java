/*
 * Player container with its own layout resource that passes vote entry visibility and the room
 * event listener on to its basic control, when that control is an AudiBasicControlLayout.
 */
package com.pridatra.videoliveplatform.pgc.audi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class AudiPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {
    public AudiPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public AudiPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudiPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_audi;
    }

    /**
     * Does nothing unless the inherited basicControl is an AudiBasicControlLayout; the listener
     * setter below uses the same check.
     */
    public void setVoteVisible(boolean visible) {
        if (basicControl instanceof AudiBasicControlLayout) {
            ((AudiBasicControlLayout) basicControl).setVoteVisible(visible);
        }
    }

    /**
     * Next hop in the listener chain that ends at AudiVoteEntryLayout.
     */
    public void setAudiLiveRoomEventListener(AudiLiveRoomLayout.AudiLiveRoomEventListener eventListener) {
        if (basicControl instanceof AudiBasicControlLayout) {
            ((AudiBasicControlLayout) basicControl).setAudiLiveRoomEventListener(eventListener);
        }
    }

}
