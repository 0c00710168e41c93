/*
 * Hosts an IjkVideoView and drives it through one integer, playState, that every public call reads
 * before it acts. play() picks one of three paths from that state: it continues the paused player,
 * restarts a stopped or finished one, or loads the uri fresh. The media callbacks report
 * rendering, buffering, errors and completion through setState. setState stores the state,
 * notifies the state listener and the status layout, and hides the buffering indicator. A
 * connectivity receiver lives from attach to detach and replays the stream when a network comes
 * back.
 */
package com.pridatra.videoliveplatform.h5player.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.h5player.presenter.H5PlayerStreamPresenter;
import com.pridatra.videoliveplatform.h5player.contract.H5PlayerPresenterContract;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.internal.VideoPlayerStatusLayout;
import com.pridatra.videoliveplatform.shortvideo.control.ShortVideoPlayerTouchSpace;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;

/**
 * 播放器内核
 */
public class H5PlayerLayout extends MvpFrameLayout<H5PlayerPresenterContract.View2, H5PlayerPresenterContract.Presenter>
        implements H5PlayerPresenterContract.View2, VideoLineSettingsDialog.OnLineSelectListener {

    protected tv.panda.videoliveplatform.AppServices app;
    protected Activity activity;
    /**
     * newPresenter passes whatever this holds at that moment, and setPandaPlayerEventListener
     * later hands the same listener to the touch space and the status layout.
     */
    protected PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;

    private IjkVideoView videoView;
    private VideoPlayerLayout.PlayerStateChangedListener playerStateListener;
    private ShortVideoPlayerCallback ownerControlListener;
    private BroadcastReceiver connectivityReceiver;
    private ProgressBar bufferingIndicator;
    private VideoPlayerStatusLayout statusLayout;
    private ShortVideoPlayerTouchSpace touchSpace;

    /**
     * Set by every play() and cleared by the first buffering update after it, so state 12 is
     * reported to the listener at most once per play() call.
     */
    private boolean pendingBuffering = false;

    /**
     * -1 also means the media listeners are not installed; play() installs them while it is -1,
     * and releasePlayer() sets it back.
     */
    protected int playState = -1;// 默认的视频播放状态

    private boolean mute;
    /**
     * The mute flag and uri of the last play() call are kept so that resume, showControls,
     * hideControls and a network reconnect can replay the same stream.
     */
    private String uri;

    @Override
    public H5PlayerPresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    public H5PlayerLayout(Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public H5PlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public H5PlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    public int getLayoutResId(){
        return R.layout.room_layout_short_video_player;
    }

    public void initView(@LayoutRes int layoutId) {
        // The cast needs the view to be created with an Activity context; any other context throws
        // ClassCastException here, during construction.
        activity = (Activity) getContext();
        app = (tv.panda.videoliveplatform.AppServices) getContext().getApplicationContext();

        // The native ijkplayer libraries must be loaded before the IjkVideoView found below is
        // used.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        inflate(getContext(), layoutId, this);
        setBackgroundResource(R.color.black);

        bufferingIndicator = (ProgressBar) findViewById(R.id.video_buffering);
        touchSpace = (ShortVideoPlayerTouchSpace) findViewById(R.id.space_video_player_touch);
        statusLayout = (VideoPlayerStatusLayout) findViewById(R.id.layout_video_player_status);

        // The status layout starts in state 20, unmuted, until the first setState call.
        statusLayout.setState(20, false);

        videoView = (IjkVideoView) findViewById(R.id.video_view);
    }

    public H5PlayerPresenterContract.Presenter newPresenter() {
        return new H5PlayerStreamPresenter(app, activity, playerEventListener);
    }

    private void setupListeners() {
        // Runs only from play() while playState is -1, so after releasePlayer() the next play()
        // installs these listeners again.
        videoView.setActualVideoHeight((int) getResources().getDimension(R.dimen.liveroom_miniplayer_size));
        videoView.setVideoHardEncode(false);
        videoView.setMediaBufferingIndicator(bufferingIndicator);
        videoView.requestFocus();

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
                // 3 / 10002: video / audio rendering started, 701 / 702: buffering start / end
                switch (what) {
                    case 3:
                    case 10002:
                        setState(1);
                        break;
                    case 701:
                        if (null != playerStateListener) {
                            playerStateListener.onPlayerStateChanged(21);
                        }
                        break;
                    case 702:
                        if (null != playerStateListener) {
                            playerStateListener.onPlayerStateChanged(23);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the info event unconsumed.
                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
                // Every error becomes state 22, whatever the what and extra codes are.
                setState(22);
                return false;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final IMediaPlayer mp) {
                // The values are captured before setState(6), which reads them and then zeroes
                // both fields.
                lastPosition = H5PlayerLayout.this.getCurrentPosition();
                lastDuration = H5PlayerLayout.this.getDuration();
                setState(6);
            }
        });
        videoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
                // The first buffering progress after play() completes the pending report; later
                // updates do nothing until the next play().
                if (pendingBuffering && null != playerStateListener) {
                    pendingBuffering = false;
                    playerStateListener.onPlayerStateChanged(12);
                }
            }
        });
    }

    @Override
    public void onLineSelected(int lineIndex, String lineName) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering for the sticky connectivity broadcast delivers the current state at once.
        // Resetting the flag makes that first delivery only set networkChanged, so only later
        // broadcasts can count as a reconnect.
        networkChanged = false;
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != intent && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // A reconnect is acted on only if an active network is available and at least
                    // one broadcast has already arrived since attach.
                    if (info != null && info.isAvailable() && networkChanged) {
                        onNetworkReconnected(info);
                    }
                    networkChanged = true;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; each attach creates and registers a
        // new receiver.
        getContext().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void setPlayerStateChangedListener(VideoPlayerLayout.PlayerStateChangedListener listener) {
        playerStateListener = listener;
    }

    @Override
    public void setPandaPlayerEventListener(final PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        playerEventListener = listener;
        touchSpace.setPandaPlayerEventListener(playerEventListener);
        statusLayout.setPandaPlayerEventListener(playerEventListener);
    }

    @Override
    public VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener() {
        return this;
    }

    @Override
    public void pause() {
        lastPosition = H5PlayerLayout.this.getCurrentPosition();
        lastDuration = H5PlayerLayout.this.getDuration();
        // lastPlayableDuration is set only here. Unlike lastDuration, setState(3) does not zero
        // it, so getLastDuration still returns it after the stop.
        lastPlayableDuration = lastDuration;
        // States -1, 5, 8 and 9 are left alone. Any other state stops the player and becomes 3,
        // which play() treats as a restart.
        if (-1 != playState && 5 != playState &&
                8 != playState &&
                9 != playState) {
            videoView.stopPlayback();
            setState(3);
        }
    }

    @Override
    public void resume() {
        // Does nothing until play() has stored a uri; otherwise it replays that uri from
        // getCurrentPosition().
        if (!TextUtils.isEmpty(this.uri)) {
            play(uri, mute, (int) getCurrentPosition());
        }
    }

    @Override
    public void play(String uri, boolean mute, int seek) {
        pendingBuffering = true;
        bufferingIndicator.setVisibility(View.VISIBLE);
        this.mute = mute;
        this.uri = uri;
        // Listeners are installed only on the first play after construction or release.
        if (-1 == playState) {
            setupListeners();
        }
        // State 2 comes from showLoading(), which only paused the player, so the same player
        // continues without reloading.
        if (2 == playState) {
            videoView.start();
            setState(1);
        } else if (6 == playState ||
                3 == playState) {
            // Forcing state 1 makes the recursive call fall through to the fresh-load branch.
            // Because it passes 0, a stopped or finished stream restarts from the beginning; for
            // example, play(u, m, 5000) in state 3 starts at 0.
            playState = 1;
            videoView.stopPlayback();
            play(uri, mute, 0);
        } else {
            // The fresh-load path loads the uri and starts it, shows the status layout and enters
            // state 21. A seek of -1 means no seek.
            videoView.setRender(2);
            videoView.stopBackgroundPlay();
            videoView.setVideoPath(uri);
            videoView.start();
            statusLayout.setVisibility(View.VISIBLE);
            setState(21);
            if (-1 != seek) {
                // setLine ends playback through state 6 instead of seeking when seek is at or past
                // a known duration.
                setLine(seek);
            }
        }
    }

    @Override
    public void showControls() {
        // The position is read first, then playback is stopped without changing playState, and
        // the stored uri is replayed from that position.
        long position = getCurrentPosition();
        videoView.stopPlayback();
        if (!TextUtils.isEmpty(this.uri)) {
            play(uri, mute, (int) position);
        }
    }

    @Override
    public void hideControls() {
        // Only in state 2 does this replay, and it goes through the presenter, passing the stored
        // uri, mute flag and current position.
        if (playState == 2) {
            ((H5PlayerPresenterContract.Presenter) getPresenter()).play(uri, mute, (int) getCurrentPosition());
        }
    }

    @Override
    public void showLoading() {
        // Pauses only when playback is in none of states 3, -1, 5, 8, 9 or 6, then enters state 2
        // so that a later play() can continue the same player.
        if (playState != 3 &&
                -1 != playState &&
                5 != playState &&
                8 != playState &&
                9 != playState &&
                6 != playState) {
            videoView.pause();
            setState(2);
        }
    }

    public void stopForBackground() {
        pause();
    }

    @Override
    public void hideLoading() {
        // Tears the player down fully and returns playState to -1.
        releasePlayer();
    }

    @Override
    public void stop() {
        if (null != playerEventListener) {
            // The container maps event 0 to closing the room without the flag.
            playerEventListener.onPlayerEvent(0);
        }
    }

    @Override
    public void showRoomState(EnterRoomState state, boolean isAudio, boolean isW) {

    }

    public void setOwnerControlListener(final ShortVideoPlayerCallback listener) {
        ownerControlListener = listener;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        touchSpace.setFullScreen(fullscreen);
    }

    /**
     * 不需要硬解码
     */
    public void setVideoHardEncode(boolean hardEncode) {
    }

    private void releasePlayer() {
        if (null != videoView) {
            // The error, completion and info listeners are removed before the stop, then the
            // player is released and its uri cleared.
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnInfoListener(null);
            videoView.stopPlayback();
            videoView.setUriNull();
            videoView.release(true);
            // Back to -1, so the next play() runs setupListeners and loads fresh.
            playState = -1;
        }
    }

    /**
     * The last* values are set by pause() and by completion. setState(3) and setState(6) zero
     * lastPosition and lastDuration, but not lastPlayableDuration.
     */
    long lastDuration = 0;
    long lastPlayableDuration = 0;
    long lastPosition = 0;

    protected boolean networkChanged = false;

    protected void setState(int state) {
        // For states 3 and 6 the stored position and duration are checked and then zeroed before
        // the new state is stored.
        if (state == 3) {
            if (playState == 1 || playState == 2) {
                if (lastPosition > 1000) {
                    long secs = lastPosition / 1000;
                }
                if (lastDuration > 1000) {
                    long secs = lastDuration / 1000;
                }
            }
            lastPosition = 0;
            lastDuration = 0;
        } else if (state == 6) {
            if (playState == 1) {
                if (lastPosition > 1000) {
                    long secs = lastPosition / 1000;
                }
                if (lastDuration > 1000) {
                    long secs = lastDuration / 1000;
                }
            }
            lastPosition = 0;
            lastDuration = 0;
        }
        // The state is stored before anyone is notified, so listener callbacks that query
        // playState already see the new value.
        playState = state;
        if (null != playerStateListener) {
            playerStateListener.onPlayerStateChanged(playState);
        }
        statusLayout.setState(playState, mute);
        // The buffering indicator is hidden for states 1, 22, 6, 2 and 3. State 21, set by a fresh
        // load, leaves it visible.
        if (1 == state ||
                22 == state ||
                6 == state ||
                2 == state ||
                3 == state) {
            bufferingIndicator.setVisibility(View.GONE);
        }
    }

    private void onNetworkReconnected(NetworkInfo info) {
        // Replays only on a CONNECTED network, with a presenter present, and in none of states -1,
        // 3, 2, 5 or 8.
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            if (-1 != playState &&
                    3 != playState &&
                    2 != playState &&
                    5 != playState &&
                    8 != playState &&
                    null != getPresenter()) {
                // The position is read before stopForBackground(), because that call stops the
                // player; the presenter then replays from the saved position.
                long position = getCurrentPosition();
                stopForBackground();
                ((H5PlayerPresenterContract.Presenter) getPresenter()).play(uri, mute, (int) position);
            }
        }
    }

    @Override
    public void setLine(int pos) {
        if (null != videoView) {
            long duration = getDuration();
            // A position at or past a known duration ends playback; for example, duration 60000
            // and pos 60000 leads to state 6. When the duration is 0 or negative the call always
            // seeks.
            if (duration > 0 && pos >= duration) {
                onPlaybackEnd();
            } else {
                videoView.seekTo(pos);
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        if (null != videoView) {
            return videoView.getCurrentPosition();
        } else {
            // -1 stands for "no video view", and getDuration uses the same convention.
            return -1;
        }
    }

    @Override
    public long getDuration() {
        if (null != videoView) {
            return videoView.getDuration();
        } else {
            return -1;
        }
    }

    @Override
    public long getLastDuration() {
        // Returns the duration recorded by the last pause(), not the live duration.
        return lastPlayableDuration;
    }

    private void onPlaybackEnd() {
        setState(6);
    }
}
