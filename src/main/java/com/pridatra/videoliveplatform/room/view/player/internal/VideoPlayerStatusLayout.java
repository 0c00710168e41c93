/*
 * Shows a black overlay on the player that reflects an integer playback state. setState records
 * the state and sets, for most states, the overlay's visibility, the retry button's visibility and
 * the hint text. The retry button's click handler reads that recorded state to choose which event
 * code to send to the listener. Every constructor inflates the layout through init, using the
 * resource returned by getLayoutResId, so a subclass can supply another layout as long as it
 * contains the same two view ids. Until a listener is set, retry clicks do nothing.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;

public class VideoPlayerStatusLayout extends LinearLayout {
    /**
     * Starts at -1, which setState treats like 0, so a retry click before any setState call sends
     * no event.
     */
    protected int state = -1;
    protected PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;
    protected ImageButton retryButton;
    protected TextView hintText;

    public VideoPlayerStatusLayout(Context context) {
        super(context);
        init(getLayoutResId());
    }

    public VideoPlayerStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getLayoutResId());
    }

    public VideoPlayerStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getLayoutResId());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerStatusLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(getLayoutResId());
    }

    @LayoutRes
    public int getLayoutResId() {
        return R.layout.room_layout_live_status;
    }

    protected void init(@LayoutRes int res) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Inflating with this as root attaches the layout's views as children, which must happen
        // before the two lookups; both ids must exist in the layout or the listener setup below
        // fails on a null view.
        inflate(getContext(), res, this);
        setBackgroundResource(R.color.black);
        retryButton = (ImageButton) findViewById(R.id.btn_live_retry);
        hintText = (TextView) findViewById(R.id.tv_live_status_hint);


        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only states 4 and 22 send event 7, and state 9 sends event 8; the button is made
                // visible in exactly these three states, and in any other state a click does
                // nothing.
                if (playerEventListener == null) return;
                if (state == 4 || state == 22) {
                    playerEventListener.onPlayerEvent(7);
                } else if (state == 9) {
                    playerEventListener.onPlayerEvent(8);
                }
            }
        });
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    public void setState(int state, boolean soundOnly) {
        // The state is stored before the switch, so a value with no case still changes what the
        // retry button sends but leaves every view as it was.
        this.state = state;
        switch (state) {
            case -1:
            case 0: {
                setVisibility(VISIBLE);
                retryButton.setVisibility(View.GONE);
                // soundOnly is read only for states -1 and 0, where it picks the sound loading
                // hint over the ordinary loading hint.
                if (soundOnly) {
                    hintText.setText(R.string.live_status_sound_loading);
                } else {
                    hintText.setText(R.string.live_status_loading);
                }
            }
            break;
            case 1: {
                // Hiding the whole overlay leaves the button and hint as the previous state set
                // them, so the next state has to set both again.
                setVisibility(GONE);
            }
            break;
            case 5:
            case 10: {
                setVisibility(VISIBLE);
                retryButton.setVisibility(View.GONE);
                hintText.setText(null);
            }
            break;
            case 8: {
                setVisibility(VISIBLE);
                retryButton.setVisibility(View.GONE);
                hintText.setText(null);
            }
            break;
            case 4: {
                setVisibility(VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                hintText.setText(R.string.live_status_failure);
            }
            break;
            case 9: {
                setVisibility(VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                hintText.setText(R.string.live_status_info_failure);
            }
            break;
            case 11: {
                setVisibility(VISIBLE);
                retryButton.setVisibility(View.GONE);
                hintText.setText(null);
            }
            break;
            case 20:
            case 21: {
                // These two states clear the hint and hide the button but keep the overlay's
                // current visibility, so after state 1 it stays hidden.
                retryButton.setVisibility(View.GONE);
                hintText.setText("");
            }
            break;
            case 22: {
                setVisibility(VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                hintText.setText(R.string.short_video_play_error);
            }
        }
    }
}
