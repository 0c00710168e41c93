/*
 * Vote panel that inflates its own layout and shows a single icon. The icon's visibility depends
 * on two flags: shown, set through setShown from the fullscreen control, and locked, set through
 * setLocked from its screen lock. The icon is visible only when shown is true and locked is false.
 * A click is forwarded to the panda kill listener when one is set.
 */
package com.pridatra.videoliveplatform.pgc.pandakill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.VideoLiveApplication;

public class PandaKillVoteTasksLayout extends FrameLayout {
    private ImageView voteIcon;

    private VideoLiveApplication host;
    private PandaKillLiveRoomLayout.PandaKillEventListener listener;

    /**
     * Both flags start false, and nothing here changes the icon's visibility until setShown or
     * setLocked runs.
     */
    private boolean shown = false;
    private boolean locked = false;

    public PandaKillVoteTasksLayout(Context context) {
        super(context);
        initView();
    }

    public PandaKillVoteTasksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PandaKillVoteTasksLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setPandaKillLiveRoomEventListener(PandaKillLiveRoomLayout.PandaKillEventListener listener) {
        this.listener = listener;
    }

    private void initView() {
        host = (VideoLiveApplication) getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_pandakill_vote_tasks, this);

        voteIcon = (ImageView) findViewById(R.id.iv_vote_icon);

        voteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before a listener is set is ignored.
                if (listener != null) {
                    listener.onVoteTaskClicked();
                }
            }
        });
    }

    public void onParentVisibilityChanged(int visibility) {
    }

    public void setShown(boolean show) {
        shown = show;
        // For example, show=true with locked=true gives INVISIBLE, which hides the icon but keeps
        // its space in the layout.
        voteIcon.setVisibility(shown && !locked ? VISIBLE : INVISIBLE);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // When shown is false the icon is left untouched, and the next setShown applies the stored
        // lock value.
        if (shown) {
            voteIcon.setVisibility(locked ? INVISIBLE : VISIBLE);
        }
    }

}
