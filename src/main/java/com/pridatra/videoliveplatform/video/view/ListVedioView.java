/*
 * Wraps an IjkVideoView together with a progress bar, a loading spinner and a replay button, all
 * inflated from one layout. Player callbacks drive the UI. Preparation starts a 300 ms timer and
 * hides the spinner, buffering events show and hide the spinner, and completion stops the timer,
 * shows the replay button and fills the bar. Each timer tick runs on the Timer thread and posts to
 * the view's Handler, where the current position and duration become a percentage for the bar. The
 * timer restarts on replay and on reattach while playing, and stops on detach.
 */
package com.pridatra.videoliveplatform.video.view;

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

public class ListVedioView extends FrameLayout implements View.OnClickListener{

    IjkVideoView videoView;
    ProgressBar progressBar;
    ImageView resetButton;
    ProgressBar loadingBar;
    /**
     * Replaced rather than reused on every start, because a cancelled Timer cannot schedule tasks
     * again.
     */
    protected Timer progressTimer;
    protected ProgressTask progressTask;
    /**
     * Created together with the view, so it posts to the looper of the thread that built the view.
     */
    Handler handler = new Handler();

    public ListVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views must be looked up before the listeners are set, because the listeners read
        // videoView, resetButton and loadingBar.
        initViews(context);
        initListeners();
    }

    public ListVedioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initListeners();
    }

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Progress polling starts only after preparation, once the duration is known.
            startProgressTimer();
            loadingBar.setVisibility(GONE);
        }
    };

    private void initListeners(){

        videoView.setRender(2);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if(loadingBar!=null){
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if(loadingBar!=null){
                        loadingBar.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                stopProgressTimer();
                resetButton.setVisibility(View.VISIBLE);
                // Sets the bar to 100 directly, because the last tick may have run before the
                // final position and the timer has now stopped.
                progressBar.setProgress(100);
            }
        });

    }

    private void initViews(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_videoview, this,true);
        videoView = (IjkVideoView) view.findViewById(R.id.layout_ijkvideoview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        resetButton = (ImageView) view.findViewById(R.id.play_reset);
        loadingBar = (ProgressBar) view.findViewById(R.id.play_loading);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play_reset:
                if (resetButton.getVisibility() == View.VISIBLE) {
                    resetButton.setVisibility(View.GONE);
                }
                // Restarts playback and resumes polling; the replay button is hidden first.
                videoView.start();
                startProgressTimer();
                break;
        }
    }

    protected class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // 3: playing, 4: paused
            if (videoView.getCurrentState() == 3 || videoView.getCurrentState() == 4) {
                // Ticks outside the playing and paused states do nothing; UI work is posted
                // because run executes on the Timer thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes 0 as the secondary progress, so updateProgress never changes the
                        // secondary bar from here.
                        setTextAndProgress(0);
                    }
                });
            }
        }
    }

    private void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Gives the percent of the duration played, and a duration of 0 is divided as 1 to avoid
        // dividing by zero. For example, 4500 ms of 9000 ms gives 50, and with integer math 8999
        // of 9000 gives 99.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        updateProgress(progress, secProgress, position, duration);
    }

    protected void startProgressTimer() {
        // Stopping first ensures only one timer runs, even when start is called several times.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        // The first tick runs at once, then one every 300 ms.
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

    public int getCurrentPositionWhenPlaying() {
        // Returns 0 unless the player is playing or paused, and also when the player throws
        // IllegalStateException.
        int position = 0;
        if (videoView.getCurrentState() == 3 ||
                videoView.getCurrentState() == 4) {
            try {
                position = videoView.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }
        }
        return position;
    }

    public int getDuration() {
        // Falls back to 0 when the player throws; setTextAndProgress then divides by 1 instead.
        int duration = 0;
        try {
            duration = videoView.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return duration;
        }
        return duration;
    }

    protected void updateProgress(int progress, int secProgress, int currentTime, int totalTime) {
        // A progress of 0 is skipped, so the bar keeps its previous value rather than being reset.
        if (progress != 0) {
            progressBar.setProgress(progress);
        }

        // Values of 94 and above are rounded up to a full secondary bar.
        if (secProgress >= 94){
            secProgress = 100;
        }
        if (secProgress != 0){
            progressBar.setSecondaryProgress(secProgress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes polling after the view is reattached, but only while playback is still running.
        if (videoView.isPlaying()) {
            startProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so the Timer thread does not keep posting updates for a
        // detached view.
        stopProgressTimer();
        super.onDetachedFromWindow();
    }

    public IjkVideoView getIjkVideoView(){
        return videoView;
    }

}
