/*
 * Fullscreen player control that holds the vote entry view. It keeps that view in step with the
 * control: lock state and visibility changes are passed on, and the outer layouts set the entry's
 * visibility and click listener through it.
 */
package com.pridatra.videoliveplatform.pgc.audi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

public class AudiFullScreenControlLayout extends FullscreenControlLayout {

    private AudiVoteEntryLayout voteEntryLayout;

    public AudiFullScreenControlLayout(Context context) {
        super(context);
    }

    public AudiFullScreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudiFullScreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudiFullScreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_audi;
    }

    @Override
    protected void init() {
        // voteEntryLayout is looked up only after super.init(), and it stays null if the inflated
        // layout has no R.id.layout_vote_tasks view.
        super.init();

        //引入全屏竞猜投票布局
        voteEntryLayout = (AudiVoteEntryLayout) findViewById(R.id.layout_vote_tasks);
    }

    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
        // Unlike the two setters at the bottom, this has no null check, so voteEntryLayout must
        // already be set when the lock changes.
        voteEntryLayout.applyLock(locked);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Forwards the new visibility; the receiving method in AudiVoteEntryLayout currently has
        // an empty body.
        voteEntryLayout.onParentVisibilityChanged(visibility);
    }

    public void setVoteVisible(boolean visible) {
        if (null != voteEntryLayout) {
            // Sets both the container visibility and the entry's shown flag, which applyLock later
            // consults. For example, setVoteVisible(false) gives GONE here and an INVISIBLE icon,
            // and later unlocks leave it hidden.
            voteEntryLayout.setVisibility(visible ? VISIBLE : GONE);
            voteEntryLayout.setEntryVisible(visible);
        }
    }

    /**
     * Ignored when the vote entry view was not found.
     */
    public void setAudiLiveRoomEventListener(AudiLiveRoomLayout.AudiLiveRoomEventListener eventListener) {
        if (null != voteEntryLayout) {
            voteEntryLayout.setAudiLiveRoomEventListener(eventListener);
        }
    }

}
