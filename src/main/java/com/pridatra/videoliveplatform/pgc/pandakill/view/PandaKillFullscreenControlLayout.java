/*
 * Fullscreen control for the panda kill room. It adds the PandaKillVoteTasksLayout found in its
 * layout and keeps that panel in step with itself. Screen-lock and visibility changes are passed
 * to the panel, and vote visibility and the click listener coming from the basic control are
 * applied to it.
 */
package com.pridatra.videoliveplatform.pgc.pandakill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

public class PandaKillFullscreenControlLayout extends FullscreenControlLayout {
    /**
     * Bound in initView from layout_vote_tasks and null before that. The two public setters skip
     * their work while it is null.
     */
    private PandaKillVoteTasksLayout voteTasksLayout;

    public PandaKillFullscreenControlLayout(Context context) {
        super(context);
    }

    public PandaKillFullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaKillFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PandaKillFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_pandakill;
    }

    @Override
    protected void initView() {
        super.initView();
        voteTasksLayout = (PandaKillVoteTasksLayout) findViewById(R.id.layout_vote_tasks);
    }

    @Override
    public void setScreenLocked(boolean locked) {
        super.setScreenLocked(locked);
        // Passes the lock on so the vote icon is hidden while the screen is locked.
        voteTasksLayout.setLocked(locked);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        voteTasksLayout.onParentVisibilityChanged(visibility);
    }

    public void setVoteVisible(boolean show) {
        if (voteTasksLayout != null) {
            // GONE takes the whole panel out of layout. setShown then records the flag that the
            // icon combines with the lock state.
            voteTasksLayout.setVisibility(show ? VISIBLE : GONE);
            voteTasksLayout.setShown(show);
        }
    }

    public void setPandaKillLiveRoomEventListener(PandaKillLiveRoomLayout.PandaKillEventListener listener) {
        if (voteTasksLayout != null) {
            voteTasksLayout.setPandaKillLiveRoomEventListener(listener);
        }
    }
}
