/*
 * Vote entry icon shown in the fullscreen control. It inflates its own layout, passes icon clicks
 * to the room event listener, and uses a shown flag so that lock changes can hide or restore the
 * icon only while the entry is meant to be visible.
 */
package com.pridatra.videoliveplatform.pgc.audi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;

public class AudiVoteEntryLayout extends FrameLayout {

    private AppServices app;

    /**
     * Last value passed to setEntryVisible; applyLock reads it and leaves the icon alone while it
     * is false.
     */
    private boolean shown = false;

    private ImageView voteIcon;

    private AudiLiveRoomLayout.AudiLiveRoomEventListener eventListener;

    public AudiVoteEntryLayout(Context context) {
        super(context);
        init();
    }

    public AudiVoteEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudiVoteEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAudiLiveRoomEventListener(AudiLiveRoomLayout.AudiLiveRoomEventListener listener) {
        this.eventListener = listener;
    }

    private void init() {
        // Requires the application object to implement AppServices; otherwise the cast throws.
        app = (AppServices) getContext().getApplicationContext();

        inflate(getContext(), R.layout.room_layout_avalon_vote_entry, this);
        voteIcon = (ImageView) findViewById(R.id.iv_vote_icon);
        voteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (null != eventListener) {
                    eventListener.onVoteEntryClick();
                }
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the icon keeps its space in the layout.
     */
    public void setEntryVisible(boolean visible) {
        shown = visible;
        voteIcon.setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    /**
     * A locked control hides a shown icon and unlocking brings it back. While shown is false, lock
     * changes are ignored and the icon stays invisible.
     */
    public void applyLock(boolean lock) {
        if (shown) {
            voteIcon.setVisibility(lock ? INVISIBLE : VISIBLE);
        }
    }

    public void onParentVisibilityChanged(int visibility) {

    }

}
