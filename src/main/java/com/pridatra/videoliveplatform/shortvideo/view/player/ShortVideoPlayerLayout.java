/*
 * Plays one short video at a time in an ijkplayer video view inside a frame layout, with an MVP
 * presenter choosing what to play. The presenter or the view itself calls playStream with a URL.
 * The player's info, error, completion and buffering listeners then feed integer states into
 * updateState, which stores the state, mirrors it to the room state, notifies the state listener
 * and status layout, and sends an end-of-view statistics report. Judged by their bodies, play()
 * and hideLoading() stop playback, showLoading() pauses it, and pause(), resume() and stop() start
 * it again from the current position. While attached, a connectivity receiver asks the presenter
 * to resume playback when the network returns.
 */
package com.pridatra.videoliveplatform.shortvideo.view.player;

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
import android.widget.ProgressBar;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.AnalyticsReporter;
import com.pridatra.videoliveplatform.util.VideoPlayerHelper;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.internal.VideoPlayerStatusLayout;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoPlayerContract;
import com.pridatra.videoliveplatform.shortvideo.control.ShortVideoPlayerTouchSpace;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.presenter.ShortVideoPlayerPresenter;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.videoliveplatform.AppServices;

/**
 * Also serves as its own line-selection listener, so choosing a line in the settings dialog
 * reloads the current item.
 */
public class ShortVideoPlayerLayout extends MvpFrameLayout<ShortVideoPlayerContract.View2, ShortVideoPlayerContract.Presenter>
        implements VideoLineSettingsDialog.OnLineSelectListener, ShortVideoPlayerContract.View2 {

    /**
     * Receives every state passed to updateState, plus 21 and 23 at buffering start and end and 12
     * once per playStream call.
     */
    private VideoPlayerLayout.PlayerStateChangedListener playerStateListener;

    protected PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;
    protected Activity activity;

    protected AppServices app;

    private IjkVideoView videoView;

    private ProgressBar bufferingIndicator;

    private VideoPlayerStatusLayout statusLayout;

    private boolean mute;

    /**
     * -1 means the view has no listeners set up: playStream runs setupPlayer only in this state,
     * and releaseResources returns to it.
     */
    protected int playerState = -1;

    /**
     * Both are in milliseconds, captured just before playback stops or completes so updateState
     * can report them, then reset to 0 after the report.
     */
    long duration = 0;
    long savedPosition = 0;

    private long bufferStartTime = 0;
    private long loadStartTime = 0;
    private long renderStartTime = 0;

    /**
     * Passed to VideoPlayerHelper.playWithReferer; stays empty until showRoomState supplies a
     * room.
     */
    private String roomId = "";
    private EnterRoomState roomState;

    private boolean fullscreen;

    private ShortVideoPlayerTouchSpace touchSpace;

    private VideoItem videoItem;

    private ShortVideoPlayerCallback ownerControlListener;

    private VideoPlayerLayout.PlayerErrorRetryPolicy errorRetryPolicy;

    private boolean roomInfoReady;

    private String streamUrl;

    private BroadcastReceiver networkReceiver;

    /**
     * Set by each playStream call and cleared by the first buffering update after it, so state 12
     * goes out at most once per load.
     */
    private boolean bufferingReportPending = false;

    /**
     * False until the receiver has seen one broadcast; it is reset on every attach so a newly
     * registered receiver skips its first delivery too.
     */
    protected boolean connectivityChanged = false;

    /**
     * Guards against registering twice across attach calls and against unregistering a receiver
     * that was never registered.
     */
    private boolean receiverRegistered = false;


    @Override
    public ShortVideoPlayerContract.Presenter createPresenter() {
        return newPresenter();
    }

    public ShortVideoPlayerLayout(Context context) {
        super(context);
        inflateLayout(getLayoutResId());
    }

    public ShortVideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResId());
    }

    public ShortVideoPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutResId());
    }

    @Override
    public void onLineSelected(int lineId, String line) {
        ((ShortVideoPlayerContract.Presenter) getPresenter()).playVideo(videoItem, mute, (int) getCurrentPosition());
    }

    public int getLayoutResId() {
        return R.layout.room_layout_short_video_player;
    }

    public void inflateLayout(@LayoutRes int id) {
        // The context must be an Activity and its application must be AppServices, otherwise these
        // casts throw.
        activity = (Activity) getContext();
        app = (AppServices) getContext().getApplicationContext();
        // Loads the ijkplayer native libraries before any IjkVideoView is used; loadLibrariesOnce
        // makes repeat calls from later instances do nothing.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        inflate(getContext(), id, this);
        setBackgroundResource(R.color.black);
        bufferingIndicator = (ProgressBar) findViewById(R.id.video_buffering);

        touchSpace = (ShortVideoPlayerTouchSpace) findViewById(R.id.space_video_player_touch);

        statusLayout = (VideoPlayerStatusLayout) findViewById(R.id.layout_video_player_status);
        statusLayout.setState(20, false);
        videoView = (IjkVideoView) findViewById(R.id.video_view);
    }

    /**
     * Passes the current values of app, activity and playerEventListener, so any of them still
     * unset when the presenter is created reaches it as null.
     */
    public ShortVideoPlayerContract.Presenter newPresenter() {
        return new ShortVideoPlayerPresenter(app, activity, playerEventListener);
    }

    private void setupPlayer() {
        // Runs only from playStream while playerState is -1, so listeners are attached again after
        // releaseResources clears them.
        videoView.setActualVideoHeight((int) getResources().getDimension(R.dimen.liveroom_miniplayer_size));
        videoView.setVideoHardEncode(false);
        videoView.setSyncVideoFrame(true);
        videoView.setMediaBufferingIndicator(bufferingIndicator);
        videoView.requestFocus();
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        // Volume is applied again at render start because playStream's posted call
                        // may run before the stream has begun.
                        if (mute) {
                            videoView.setVolume(0, 0);
                        } else {
                            videoView.setVolume(10, 10);
                        }
                        updateState(1);

                        // The render, load and buffer times are separate timestamps; loadStartTime
                        // is set in playStream.
                        renderStartTime = System.currentTimeMillis();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        bufferStartTime = System.currentTimeMillis();
                        if (playerStateListener != null) {
                            playerStateListener.onPlayerStateChanged(21);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // For example, buffering that starts at 10000 ms and ends at 12500 ms
                        // reports a cache time of 2500.
                        long cacheTime = System.currentTimeMillis() - bufferStartTime;
                        AnalyticsReporter.reportCacheTime(getContext().getApplicationContext(), cacheTime);
                        if (playerStateListener != null) {
                            playerStateListener.onPlayerStateChanged(23);
                        }
                        break;
                }
                // Returning false leaves the info event unconsumed.
                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                updateState(22);
                return false;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Position and duration are captured before state 6 so updateState can include
                // them in the end report.
                savedPosition = getCurrentPosition();
                duration = getDuration();
                updateState(6);
            }
        });

        videoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Only the first buffering update after a playStream call reports 12; later
                // updates are ignored until the next load.
                if (bufferingReportPending && playerStateListener != null) {
                    bufferingReportPending = false;
                    playerStateListener.onPlayerStateChanged(12);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset here so that a receiver registered again after detach also skips its first
        // delivery.
        connectivityChanged = false;

        //注册网络改变事件
        if (!receiverRegistered) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        return;
                    }

                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo iNetInfo = connectivityManager.getActiveNetworkInfo();

                    // The first broadcast after registering is skipped
                    if (iNetInfo != null && iNetInfo.isAvailable() && connectivityChanged) {
                        handleNetworkChange(iNetInfo);
                    }

                    connectivityChanged = true;
                }
            };

            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the view's context, so onDetachedFromWindow must unregister it there.
            getContext().registerReceiver(networkReceiver, iFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Any exception from unregistering is swallowed so that detaching always continues to
        // play() and the super call.
        try {
            //反注册网络改变事件
            if (receiverRegistered) {
                getContext().unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
        }
        // play() stops playback and, if the previous state was 1 or 2, sends the end report before
        // the view leaves the window.
        play();
        super.onDetachedFromWindow();
    }

    @Override
    public void setPlayerStateChangedListener(VideoPlayerLayout.PlayerStateChangedListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    @Override
    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener eventListener) {
        this.playerEventListener = eventListener;
        // The same listener is shared with the touch area and status layout so their events reach
        // the same owner.
        touchSpace.setPandaPlayerEventListener(eventListener);
        statusLayout.setPandaPlayerEventListener(eventListener);
    }

    /**
     * Nothing calls this, and this player retries nothing on error (onError only reports state 22),
     * so the count is not kept.
     */
    @Override
    public void setRetryCount(int totalChance) {
    }

    public void setPlayerOnErrorRetryPolicy(VideoPlayerLayout.PlayerErrorRetryPolicy retryPolicy) {
        this.errorRetryPolicy = retryPolicy;
    }

    @Override
    public VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener() {
        return this;
    }

    public void setPlayerState(int state) {
        updateState(state);
    }

    @Override
    public void play() {
        // Position and duration are read before stopPlayback so updateState(3) can report them;
        // the state guard keeps a second call from stopping and reporting again.
        savedPosition = getCurrentPosition();
        duration = getDuration();
        if (playerState != -1
                && playerState != 5
                && playerState != 8
                && playerState != 9
                && playerState != 3) {
            videoView.stopPlayback();
            updateState(3);
        }
    }

    @Override
    public void pause() {
        // Does nothing until playStream has stored a URL; otherwise restarts that stream at the
        // current position.
        if (!TextUtils.isEmpty(streamUrl)) {
            playStream(streamUrl, mute, (int) getCurrentPosition());
        }
    }

    @Override
    public void playStream(String vfid, boolean mute, int playPos) {
        // Each load re-arms the one-time buffering report and shows the indicator, which
        // updateState hides on states 1, 22, 6, 2 and 3.
        bufferingReportPending = true;
        bufferingIndicator.setVisibility(VISIBLE);
        loadStartTime = System.currentTimeMillis();
        this.mute = mute;
        streamUrl = vfid;

        if (-1 == playerState) {
            setupPlayer();
        }

        // State 2 is what showLoading sets after pausing the view, so here the view is simply
        // started again.
        if (2 == playerState) {
            videoView.start();
            updateState(1);
        } else if (6 == playerState || 3 == playerState) {
            // Setting 1 first makes the recursive call below skip both branches and take the
            // full-load path, seeking to 0.
            playerState = 1;
            videoView.stopPlayback();
            playStream(vfid, mute, 0);
        } else {
            // Full load: the stream opens with the room id as referer, state becomes 21 until
            // render start reports 1, and playPos -1 skips the seek.
            videoView.setRender(2);
            videoView.stopBackgroundPlay();
            VideoPlayerHelper.playWithReferer(videoView, vfid, roomId);
            videoView.start();
            statusLayout.setVisibility(VISIBLE);
            updateState(21);
            if (-1 != playPos) seekTo(playPos);

            // Posted so the volume is set after start() has been handled, matching the mute flag
            // stored above.
            post(new Runnable() {
                @Override
                public void run() {
                    if (ShortVideoPlayerLayout.this.mute) {
                        videoView.setVolume(0, 0);
                    } else {
                        videoView.setVolume(10, 10);
                    }
                }
            });
        }
    }

    @Override
    public void resume() {
        // Stops the view without changing playerState, then pause() reloads streamUrl from the
        // current position.
        videoView.stopPlayback();
        pause();
    }

    @Override
    public void stop() {
        // Only acts after showLoading has paused the view (state 2), asking the presenter to play
        // the item again from where it stopped.
        if (playerState == 2) {
            ((ShortVideoPlayerContract.Presenter) getPresenter()).playVideo(videoItem, mute, (int) getCurrentPosition());
        }
    }

    /**
     * Plays the current item again from the start.
     */
    @Override
    public void replay() {
        getPresenter().playVideo(videoItem, mute, 0);
    }

    @Override
    public void showLoading() {
        // Pauses only while a stream is active; states -1, 3, 5, 8, 9, 6 and 2 are left unchanged.
        if (playerState != 3
                && playerState != -1
                && playerState != 5
                && playerState != 8
                && playerState != 9
                && playerState != 6
                && playerState != 2
        ) {
            videoView.pause();
            updateState(2);
        }
    }

    @Override
    public void hideLoading() {
        // Delegates to play(), which stops playback and moves to state 3.
        play();
    }

    @Override
    public void reset() {
        // After this the state is -1, so the next playStream sets the player up again.
        releaseResources();
    }

    @Override
    public void release() {
        if (playerEventListener != null) {
            // Does not release the player itself; it only sends event 0 to the event listener.
            playerEventListener.onPlayerEvent(0);
        }
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean isFirstLoad, boolean isChange) {
        // roomInfo must not be null; its room id becomes the referer for later loads.
        roomId = roomInfo.mRoomId;
        roomState = roomInfo;
        roomInfoReady = true;
    }

    public void setOwnerControlListener(ShortVideoPlayerCallback ownerControlListener) {
        this.ownerControlListener = ownerControlListener;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        touchSpace.setFullScreen(fullscreen);
    }

    @Override
    public void setVideoHardEncode(boolean mute) {

    }

    private void releaseResources() {
        // Listeners are removed before stopping, so stopping and releasing cannot feed error,
        // completion or info events back into updateState.
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnInfoListener(null);
            videoView.stopPlayback();
            videoView.setUriNull();
            videoView.release(true);
            playerState = -1;
        }
    }

    protected void updateState(int state) {

        // The end report needs a current item; without one the state is still stored and
        // broadcast, but nothing is reported.
        if (videoItem != null) {
            if (state == 3) {
                // Reports only when leaving state 1 or 2, so a stop from any other state sends
                // nothing.
                if (playerState == 1 || playerState == 2) {
                    long Currentime = 0, durationSec = 0;
                    // Whole seconds are truncated and values of 1000 ms or less become 0: a
                    // position of 45300 ms and a duration of 120500 ms give duration=45 and
                    // sv_time=120.
                    if (savedPosition > 1000) {
                        Currentime = savedPosition / 1000;
                    }
                    if (duration > 1000) {
                        durationSec = duration / 1000;
                    }
                    app.getStatisticService().report(app, "-1"
                            + "&svid=" + videoItem.videoid
                            + "&rid=" + videoItem.roomid
                            + "&duration=" + Currentime
                            + "&sv_time=" + durationSec, RbiCode.ACTION_SHORTVIDEO_END);
                }
                // Cleared even when no report was sent, so stale values never reach a later
                // report.
                savedPosition = 0;
                duration = 0;
            } else if (state == 6) {
                // Completion reports only from state 1; completing while paused in state 2 sends
                // nothing.
                if (playerState == 1) {
                    long Currentime = 0, durationSec = 0;
                    if (savedPosition > 1000) {
                        Currentime = savedPosition / 1000;
                    }
                    if (duration > 1000) {
                        durationSec = duration / 1000;
                    }
                    app.getStatisticService().report(app, "-1"
                            + "&svid=" + videoItem.videoid
                            + "&rid=" + videoItem.roomid
                            + "&duration=" + Currentime
                            + "&sv_time=" + durationSec, RbiCode.ACTION_SHORTVIDEO_END);
                }
                savedPosition = 0;
                duration = 0;
            }
        }
        // The new state is stored only after the checks above, which compare against the previous
        // state.
        playerState = state;
        if (roomState != null) {
            // Keeps the shared room state's player state in step with this view.
            roomState.mCurrentPlayerState = state;
        }
        if (playerStateListener != null) {
            playerStateListener.onPlayerStateChanged(state);
        }

        statusLayout.setState(state, mute);

        // States such as 21 leave the indicator as it is, so it stays visible while a load is in
        // progress.
        if (1 == state || 22 == state
                || 6 == state || 2 == state || 3 == state) {
            bufferingIndicator.setVisibility(GONE);
        }

    }

    private void handleNetworkChange(NetworkInfo iNetInfo) {

        // Network is back: restart playback of an active player
        if (iNetInfo.getState() == NetworkInfo.State.CONNECTED
                && -1 != playerState
                && 3 != playerState
                && 2 != playerState
                && 5 != playerState
                && 8 != playerState
                && getPresenter() != null) {

            // Calls play() through hideLoading, which records the position, stops playback and
            // sets state 3 before the reload below.
            hideLoading();
            // The reload happens only for the container's own listener type reporting source type
            // 1; otherwise playback just stays stopped.
            if (playerEventListener instanceof PandaShortVideoPlayerContainerLayout.PlayerEventListener) {
                PandaShortVideoPlayerContainerLayout.PlayerEventListener eventListener = (PandaShortVideoPlayerContainerLayout.PlayerEventListener) this.playerEventListener;

                int videoType = eventListener.getVideoSourceType();
                if (videoType == 1) {
                    long currentPos = getCurrentPosition();
                    ((ShortVideoPlayerContract.Presenter) getPresenter()).playVideo(videoItem, mute, (int) currentPos);
                }
            }
        }

    }

    @Override
    public void setVideo(VideoItem video) {
        this.videoItem = video;
    }

    @Override
    public void seekTo(int playPos) {
        if (videoView != null) {
            videoView.seekTo(playPos);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns -1 when there is no video view; playStream treats -1 as "do not seek".
        return videoView != null ? videoView.getCurrentPosition() : -1;
    }

    @Override
    public long getDuration() {
        return videoView != null ? videoView.getDuration() : -1;
    }

    @Override
    public String getStreamUrl() {
        return streamUrl;
    }

}
