/*
 * Fullscreen player controls for the Avalon room, adding a vote entry view to the danmu-capable
 * parent. The entry is looked up once the parent's views exist and then follows this control's
 * lock state and visibility. setVoteVisible and setAvalonLiveRoomEventListener are reached from
 * AvalonBasicControlLayout.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCWithDanmuFullscreenControlLayout;

public class AvalonFullScreenControlLayout extends PGCWithDanmuFullscreenControlLayout {
    /**
     * Found in initViews; setVoteVisible and setAvalonLiveRoomEventListener skip it while it is
     * null.
     */
    private AvalonVoteEntryLayout voteEntry;
    public AvalonFullScreenControlLayout(Context context) {
        super(context);
    }

    public AvalonFullScreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonFullScreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvalonFullScreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_avalon;
    }

    @Override
    protected void initViews() {
        // The parent's setup must run first so the vote entry view exists for findViewById.
        super.initViews();

        voteEntry = (AvalonVoteEntryLayout) findViewById(R.id.layout_vote_tasks);
    }

    @Override
    protected int getTeamDanmuIcon() {
        return R.drawable.avalon_danmu_icon;
    }

    @Override
    protected void initTeamDanmuViews() {
        super.initTeamDanmuViews();
        mPortraitSelectLayout.setDefaultPortraitResId(R.drawable.avalon_portrit_default);
    }

    @Override
    public void setLocked(boolean chatLocked) {
        super.setLocked(chatLocked);
        // Locking chat also locks voting, keeping both entry points in the same state.
        voteEntry.setVoteLocked(chatLocked);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change of this control is passed on to the vote entry.
        voteEntry.onVisibilityIgnored(visibility);
    }

    public void setVoteVisible(boolean voteVisible) {
        if(voteEntry != null) {
            voteEntry.setVisibility(voteVisible ? VISIBLE : GONE);
            voteEntry.setVoteEntryVisible(voteVisible);
        }
    }
    public void setAvalonLiveRoomEventListener(AvalonLiveRoomLayout.LiveRoomEventListener liveRoomEventListener) {
        if(voteEntry != null) {
            voteEntry.setAvalonLiveRoomEventListener(liveRoomEventListener);
        }
        // The team danmu listener is set even when no vote entry was found.
        setTeamDanmuLiveRoomEventListener(liveRoomEventListener);
    }
}
