/*
 * Overlay above the game video that shows loading, waiting and failure hints and offers a retry
 * button. init inflates the layout, applies the game background and maps retry taps to player
 * event 7 or 8 based on the stored state. setState stores the status and sets visibility,
 * background, button and hint for each known status. The state, views and playerEventListener are
 * inherited fields shared by both methods.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.internal.VideoPlayerStatusLayout;

public class UfoVideoPlayerStatusLayout extends VideoPlayerStatusLayout {
    public UfoVideoPlayerStatusLayout(Context context) {
        super(context);
    }

    public UfoVideoPlayerStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UfoVideoPlayerStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UfoVideoPlayerStatusLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(@LayoutRes int layoutId) {
        // Orientation and gravity are set before inflating, and the views are looked up only after
        // the layout has been inflated into this view.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        inflate(this.getContext(), layoutId, this);
        setBackgroundResource(R.drawable.bg_ufo);

        retryButton = (ImageButton) findViewById(R.id.btn_live_retry);
        hintText = (TextView) findViewById(R.id.tv_live_status_hint);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerEventListener != null) {
                    // States 4, 2 and 22 send event 7, and state 9 sends event 8; any other state
                    // ignores the tap. setState here makes the button visible only for 4 and 9.
                    if (state == 4 || state == 2 || state == 22) {
                        playerEventListener.onPlayerEvent(7);
                    } else if (state == 9) {
                        playerEventListener.onPlayerEvent(8);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ufo_room_layout_live_status;
    }

    @Override
    public void setState(int status, boolean audioLive) {
        this.state = status;
        switch (status) {
            // The loading states leave the background untouched, so it keeps the game background
            // from init or the black one set by an earlier state.
            case -1:
            case 0:
                setVisibility(View.VISIBLE);

                this.retryButton.setVisibility(View.GONE);
                if (audioLive) {
                    this.hintText.setText(R.string.live_status_sound_loading);
                } else {
                    this.hintText.setText(R.string.live_status_loading);
                }
                break;
            // State 1 hides the overlay and sets the background to black for the next time it is
            // shown.
            case 1:
                setBackgroundResource(R.color.black);
                setVisibility(View.GONE);
                break;
            case 4:
                setBackgroundResource(R.color.black);
                setVisibility(View.VISIBLE);

                this.retryButton.setVisibility(View.VISIBLE);
                this.hintText.setText(R.string.live_status_failure);
                break;
            // Unlisted statuses only update the field. For example, setState(2, false) leaves the
            // display as it was, but a retry tap then sends event 7.
            case 5:
            case 10:
                setBackgroundResource(R.color.black);
                setVisibility(View.VISIBLE);

                this.retryButton.setVisibility(View.GONE);
                this.hintText.setText(R.string.live_status_waiting);
                break;
            case 9:
                setBackgroundResource(R.color.black);
                setVisibility(View.VISIBLE);

                this.retryButton.setVisibility(View.VISIBLE);
                this.hintText.setText(R.string.live_status_info_failure);
                break;
        }
    }
}
