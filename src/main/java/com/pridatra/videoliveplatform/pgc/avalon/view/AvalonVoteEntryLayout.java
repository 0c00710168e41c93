/*
 * Shows a vote icon; tapping it asks the registered live room listener to switch to the vote tab.
 * Visibility is set by two calls. setVoteEntryVisible records whether the entry is shown and sets
 * the icon to match. setVoteLocked can hide or restore the icon only while the entry is marked
 * shown. Every constructor inflates the layout and wires the click before any setter can run.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.VideoLiveApplication;

public class AvalonVoteEntryLayout extends FrameLayout{

    private VideoLiveApplication app;
    private ImageView voteIcon;
    /**
     * Stays null until setAvalonLiveRoomEventListener is called, and taps made before then are
     * ignored.
     */
    AvalonLiveRoomLayout.LiveRoomEventListener eventListener;

    public AvalonVoteEntryLayout(Context context) {
        super(context);
        initViews();
    }

    public AvalonVoteEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AvalonVoteEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setAvalonLiveRoomEventListener(AvalonLiveRoomLayout.LiveRoomEventListener listener){
        eventListener = listener;
    }

    private void initViews(){
        // Assumes the application object is a VideoLiveApplication; the cast throws otherwise.
        app = (VideoLiveApplication)getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_avalon_vote_entry, this);
        voteIcon = (ImageView) findViewById(R.id.iv_vote_icon);
        voteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eventListener != null){
                    eventListener.switchToVoteTab();
                }
            }
        });
    }

    /**
     * Example: after visible(true), lock(true) hides the icon and lock(false) shows it again.
     * After visible(false), lock(false) leaves it hidden.
     */
    private boolean shown = false;



    public void setVoteEntryVisible(boolean on) {
        shown = on;
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
        voteIcon.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    public void setVoteLocked(boolean lock){
        if(shown){
            voteIcon.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void onVisibilityIgnored(int visibility) {

    }
}
