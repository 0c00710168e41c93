/*
 * Fullscreen overlay of playback controls for the H5 player. It inflates its own layout and turns
 * taps on its buttons into integer event codes sent to one PandaPlayerEventListener. The host
 * drives the display through updatePlayState, showItemInfo, resetProgressDisplay, setPlayTimes and
 * setProgress. The seek bar starts disabled, is disabled again by showItemInfo and
 * resetProgressDisplay, and is enabled only by setPlayTimes. Drags on the seek bar go to a
 * ShortVideoDataCallback, with lastProgress carrying the final position from the drag to the
 * release, while the apply button goes to a ShortVideoPlayerCallback.
 */
package com.pridatra.videoliveplatform.h5player.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.h5player.H5PlayerItemListInfo;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;

public class H5PlayerFullscreenControlLayout extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    private ImageButton playButton;

    private ImageButton pauseButton;

    private ImageButton nextButton;

    private ImageButton centerPlayButton;

    private ImageButton centerReplayButton;

    private TextView titleText;

    private View applyButton;

    private TextView totalTimeText;

    private TextView playTimeText;

    private SeekBar progressBar;

    private PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerEventListener;

    /**
     * Seek position carried from a drag to its release; it is set at touch start and on each
     * user-driven change.
     */
    private int lastProgress;
    private ShortVideoPlayerCallback ownerControlListener;
    private ShortVideoDataCallback progressBarControlListener;
    BasicControlLayout.BasicControlEventListener basicControlListener;

    public H5PlayerFullscreenControlLayout(Context context) {
        super(context);
        initViews();
    }

    public H5PlayerFullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public H5PlayerFullscreenControlLayout(Context context, AttributeSet
            attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Lets the inflated controls be padded clear of the system bars while the overlay fills
        // the screen.
        setFitsSystemWindows(true);
        inflate(getContext(), R.layout.room_layout_h5_player_full_control, this);
        centerPlayButton = (ImageButton) findViewById(R.id.btn_play_ctrl_center);
        centerPlayButton.setOnClickListener(this);
        centerReplayButton = (ImageButton) findViewById(R.id.btn_replay_ctrl_center);
        centerReplayButton.setOnClickListener(this);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        totalTimeText = (TextView) findViewById(R.id.txt_playtime_total);
        playTimeText = (TextView) findViewById(R.id.txt_playtime);
        findViewById(R.id.iv_return).setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.play_process_bar);
        progressBar.setOnSeekBarChangeListener(this);
        // Seeking stays blocked until setPlayTimes enables the bar.
        progressBar.setEnabled(false);

        applyButton = findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);

    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener){
        this.basicControlListener = listener;
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout
                                                    .PandaPlayerEventListener listener){
        this.pandaPlayerEventListener = listener;
    }

    public void setProgressBarControlListener
            (ShortVideoDataCallback listener){
        this.progressBarControlListener = listener;
    }

    /**
     * Status codes 2 and 3 share one arrangement. Any code not tested here hides both center
     * buttons and leaves the bottom play and pause buttons as they were.
     */
    public void updatePlayState(int status){
        if(status == 2 || status == 3){
            pauseButton.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
            centerPlayButton.setVisibility(VISIBLE);
            centerReplayButton.setVisibility(GONE);
        } else if(status == 1){
            pauseButton.setVisibility(VISIBLE);
            playButton.setVisibility(GONE);
            centerPlayButton.setVisibility(GONE);
            centerReplayButton.setVisibility(GONE);
        } else if(status == 6){
            pauseButton.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
            centerPlayButton.setVisibility(GONE);
            centerReplayButton.setVisibility(VISIBLE);
        } else if(status == 23){
            // For 23, only the center play button changes, and it copies the bottom play button,
            // so the result depends on whichever earlier call last set that button.
            if(playButton.getVisibility() == VISIBLE){
                centerPlayButton.setVisibility(VISIBLE);
            } else{
                centerPlayButton.setVisibility(GONE);
            }
            centerReplayButton.setVisibility(GONE);
        } else{
            centerPlayButton.setVisibility(GONE);
            centerReplayButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The center and bottom play buttons send the same event, while the apply button skips the
        // event listener entirely.
        switch (id) {
            case R.id.btn_play_ctrl_center:
            case R.id.btn_play:
                dispatchEvent(5);
                break;
            case R.id.btn_pause:
                dispatchEvent(20);
                break;
            case R.id.btn_replay_ctrl_center:
                dispatchEvent(7);
                break;
            case R.id.btn_next:
                dispatchEvent(31);
                break;
            case R.id.button_full_control_refresh:
                dispatchEvent(8);
                break;
            case R.id.iv_return:
                dispatchEvent(13);
                break;
            case R.id.button_apply:
                if (ownerControlListener != null) {
                    ownerControlListener.selectLocalVideo();
                }
                break;
        }
    }

    /**
     * Events are dropped silently when no player listener has been set.
     */
    private void dispatchEvent(int event) {
        if (pandaPlayerEventListener != null) {
            pandaPlayerEventListener.onPlayerEvent(event);
        }
    }

    public void showItemInfo(H5PlayerItemListInfo.H5PlayerItem item) {
        // A null item throws NullPointerException here. Loading an item also disables seeking
        // until the next setPlayTimes.
        titleText.setText(item.title);
        progressBar.setEnabled(false);
    }

    public void resetProgressDisplay(String postion, String totaltime) {
        progressBar.setEnabled(false);
        progressBar.setProgress(0);
        totalTimeText.setText(totaltime);
        playTimeText.setText(postion);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded, so setProgress calls made during playback (fromUser
        // false) never echo back to the callback.
        if (fromUser && progressBarControlListener != null) {
            progressBarControlListener.onLoadPage(progress, fromUser);
            lastProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeds lastProgress so a touch with no movement still ends at the start value: press at
        // 30 and lift, and the release sends onLoadPage(30, false).
        lastProgress = progressBar.getProgress();
        playTimeText.setTextColor(Color.parseColor("#1CD39B"));

        if (progressBarControlListener != null) {
            progressBarControlListener.onLoadComplete();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playTimeText.setTextColor(Color.parseColor("#FFFFFF"));
        if (progressBarControlListener != null) {
            // Closes the drag with one onLoadPage marked not from the user. Dragging from 30 to 45
            // sends each reported change with true, then 45 with false.
            progressBarControlListener.onLoadError();
            progressBarControlListener.onLoadPage(lastProgress, false);
        }
    }

    public void setProgress(int progress) {
        // Negative values are ignored and leave the bar where it was.
        if (progress >= 0 && progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setPlayTimes(String playTime, String durationTime) {
        playTimeText.setText(playTime);
        totalTimeText.setText(durationTime);
        // The only method that re-enables the seek bar after an item is shown or the display is
        // reset.
        progressBar.setEnabled(true);
    }

    public void setNextButtonVisible(boolean bShow) {
        if (bShow) {
            nextButton.setVisibility(VISIBLE);
        } else {
            nextButton.setVisibility(GONE);
        }
    }

    public void setOwnerControlListener(ShortVideoPlayerCallback listener) {
        this.ownerControlListener = listener;
        // A null listener clears the callback but leaves the apply button's visibility unchanged.
        // Otherwise the button shows only when videoFrom returns 2.
        if (listener != null) {
            if (2 == listener.videoFrom()) {
                applyButton.setVisibility(VISIBLE);
            } else {
                applyButton.setVisibility(GONE);
            }
        }
    }

}
