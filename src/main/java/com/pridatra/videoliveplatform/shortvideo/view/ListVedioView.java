/*
 * Wraps an ijkplayer video view with a progress bar, a replay button and a buffering spinner, all
 * taken from one inflated layout. Player callbacks drive the views: preparing starts a repeating
 * timer, buffering events show or hide the spinner, and completion fills the bar and shows the
 * replay button. The timer runs on its own thread and posts each progress update through a
 * Handler, so views are only touched on the thread that built this view. Detaching from the window
 * cancels the timer, and attaching again restarts it if one was started before.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pridatra.videoliveplatform.R;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

public class ListVedioView extends FrameLayout implements View.OnClickListener {
    IjkVideoView videoView;
    ProgressBar progressBar;
    ImageView resetButton;
    ProgressBar loadingBar;
    protected Timer progressTimer;
    protected ProgressTimerTask progressTask;
    /**
     * Built in the constructor, so it posts to the looper of the thread that creates the view; the
     * timer task relies on this to reach the UI thread.
     */
    Handler handler = new Handler();

    public ListVedioView(Context context) {
        super(context);
        initViews(context);
        initPlayerListeners();
    }

    public ListVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initPlayerListeners();
    }

    public ListVedioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initPlayerListeners();
    }

    private void initPlayerListeners(){
        videoView.setRender(2);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering start and end arrive as separate info events, so the spinner is only
                // toggled here and never timed.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // At the end of playback the bar is forced to 100 because the last timer tick can
                // land short of the full duration.
                resetButton.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
            }
        });
    }

    private void initViews(Context context) {
        View layoutvideoView = LayoutInflater.from(context).inflate(R.layout.layout_videoview, this, true);
        videoView = (IjkVideoView) layoutvideoView.findViewById(R.id.layout_ijkvideoview);
        progressBar = (ProgressBar) layoutvideoView.findViewById(R.id.progress);
        resetButton = (ImageView) layoutvideoView.findViewById(R.id.play_reset);
        loadingBar = (ProgressBar) layoutvideoView.findViewById(R.id.play_loading);
        resetButton.setOnClickListener(this);
    }

    /**
     * Runs once the player has prepared a source; this is the first point at which the progress
     * timer is started.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            startProgressTimer();
            loadingBar.setVisibility(GONE);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_reset:
                // The button is hidden before restarting so it does not cover the replaying video.
                if (resetButton.getVisibility() == VISIBLE) {
                    resetButton.setVisibility(GONE);
                }
                videoView.start();
                break;
        }
    }


    /**
     * Runs on the Timer's background thread every 300 ms and does no view work itself; it only
     * reads the player state and posts the update.
     */
    protected class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // 3 and 4 are the player's playing and paused states
            if (videoView.getCurrentState() == 3 || videoView.getCurrentState() == 4) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextAndProgress(0);
                    }
                });
            }
        }
    }

    /**
     * Turns position into a whole percentage; for example, 30000 ms of 120000 ms gives 30000 * 100
     * / 120000 = 25. A zero duration is divided as 1, so an unknown length gives 0 instead of
     * throwing.
     */
    private void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        updateProgress(progress, secProgress, position, duration);
    }

    protected void startProgressTimer() {
        // Stopping first keeps a single timer alive; a cancelled Timer cannot be rescheduled, so a
        // new Timer and task are built each time.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        progressTimer.schedule(progressTask, 0, 300);
    }

    protected void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null timer means playback was prepared before this view was detached, so the timer
        // cancelled in onDetachedFromWindow is recreated; before the first prepare, nothing is
        // started.
        if (progressTimer != null) {
            startProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopProgressTimer();
        super.onDetachedFromWindow();
    }

    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        // Outside these two states the position is reported as 0; if the player throws
        // IllegalStateException, the error is logged and 0 is still returned.
        if (videoView.getCurrentState() == 3 || videoView.getCurrentState() == 4) {
            try {
                position = videoView.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    public int getDuration() {
        int duration = 0;
        try {
            duration = videoView.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }

    protected void updateProgress(int progress, int secProgress, int currentTime, int totalTime) {
        // A progress of 0 leaves the bar unchanged, so early ticks do not wipe a value that is
        // already showing; a secondary value of 94 or more is rounded up to 100.
        if (progress != 0) {
            progressBar.setProgress(progress);
        }
        if (secProgress >= 94) secProgress = 100;
        if (secProgress != 0) {
            progressBar.setSecondaryProgress(secProgress);
        }
    }


    public IjkVideoView getIjkVideoView() {
        return videoView;
    }
}
