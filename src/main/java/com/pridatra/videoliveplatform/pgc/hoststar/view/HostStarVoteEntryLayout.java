/*
 * Vote entry overlay that inflates its own icon layout and forwards icon taps to the host-star
 * event listener. setShown records whether the entry should show and sets the icon. applyLock then
 * hides or restores the icon on lock changes, but only while that record is true.
 */
package com.pridatra.videoliveplatform.pgc.hoststar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.VideoLiveApplication;

public class HostStarVoteEntryLayout extends FrameLayout {

    /**
     * Can be null, in which case a tap does nothing.
     */
    HostStarLiveRoomLayout.HostStarEventListener eventListener;
    private VideoLiveApplication app;
    private ImageView voteIcon;
    /**
     * Last value passed to setShown. It starts false, so lock changes have no effect before the
     * entry is first shown.
     */
    private boolean visible = false;

    public HostStarVoteEntryLayout(Context context) {
        super(context);
        init();
    }

    public HostStarVoteEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HostStarVoteEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setHostStarLiveRoomEventListener(HostStarLiveRoomLayout.HostStarEventListener l){
        this.eventListener = l;
    }

    private void init() {
        app = (VideoLiveApplication) getContext().getApplicationContext();

        inflate(getContext(), R.layout.room_layout_avalon_vote_entry, this);

        voteIcon = (ImageView) findViewById(R.id.iv_vote_icon);
        voteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(eventListener != null){
                    eventListener.onEvent();
                }
            }
        });
    }

    public void setShown(boolean show) {
        visible = show;
        voteIcon.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void applyLock(boolean lock) {
        if(visible) {
            // Locking hides the icon with INVISIBLE, so it keeps its space. For example, after
            // setShown(false), calling applyLock(false) leaves the icon invisible.
            voteIcon.setVisibility(lock ? INVISIBLE : VISIBLE);
        }
    }

    public void onVisibilityChanged(int v) {
    }
}
