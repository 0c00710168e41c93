/*
 * Fullscreen player controls for host-star rooms, adding a vote entry to the base controls.
 * initViews finds the HostStarVoteEntryLayout in this class's layout. After that, lock changes and
 * vote-visibility calls are passed on to it, and the host-star event listener is handed to it so
 * taps on its icon reach the live room.
 */
package com.pridatra.videoliveplatform.pgc.hoststar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

public class HostStarFullScreenControlLayout extends FullscreenControlLayout {

    /**
     * Assigned in initViews and null before then, which is why the two public setters check it.
     */
    private HostStarVoteEntryLayout voteEntryLayout;

    public HostStarFullScreenControlLayout(Context context) {
        super(context);
    }

    public HostStarFullScreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostStarFullScreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HostStarFullScreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_host_star;
    }

    @Override
    protected void initViews() {
        super.initViews();
        voteEntryLayout = (HostStarVoteEntryLayout) findViewById(R.id.layout_vote_tasks);
    }

    @Override
    public void setLock(boolean lock) {
        super.setLock(lock);
        // Keeps the vote icon in step with the lock state. The entry reacts only while it is
        // marked as shown.
        voteEntryLayout.applyLock(lock);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        voteEntryLayout.onVisibilityChanged(v);
    }

    public void setVoteVisible(boolean visible){
        if (voteEntryLayout != null) {
            // The frame uses GONE so it takes no space. setShown records the state that later lock
            // changes respect.
            voteEntryLayout.setVisibility(visible? View.VISIBLE : View.GONE);
            voteEntryLayout.setShown(visible);
        }
    }

    public void setHostStarLiveRoomEventListener(HostStarLiveRoomLayout.HostStarEventListener l){
        if(voteEntryLayout != null){
            voteEntryLayout.setHostStarLiveRoomEventListener(l);
        }
    }
}
