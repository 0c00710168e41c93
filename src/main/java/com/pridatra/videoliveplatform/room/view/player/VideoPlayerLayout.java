/*
 * Hosts an IjkVideoView inside an MVP frame layout and reports what the player does to a
 * presenter, a state listener and a statistic service. Construction inflates the layout, wires the
 * player callbacks and registers a statistics provider that reads live values from the view, the
 * room state and the presenter. The presenter drives playback through showPlayUrl and the pause,
 * start, stop and release methods. Player callbacks for info, error and completion push numeric
 * states through updatePlayerState, which passes each one to roomInfo, the state listener and the
 * status layout. Between attach and detach the layout listens for connectivity broadcasts and
 * EventBus messages, and its error path asks an injected retry policy whether to restart or settle
 * on a failure state.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.freeplay.FreePlayTracker;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.PlayerControlContract;
import com.pridatra.videoliveplatform.room.presenter.VideoPlayerPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.loading.LoadingMessage;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.internal.AudioStateLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.NonWifiPromptLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.VideoPlayerStatusLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.VideoPlayerTouchSpace;
import com.pridatra.videoliveplatform.util.AnalyticsReporter;
import com.pridatra.videoliveplatform.util.VideoPlayerHelper;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.StatisticService;
import tv.panda.videoliveplatform.callback.StatisticsParams;

/**
 * Implements both the player control view and the line selection callback, so
 * getVideoLineSettingsListener hands out this same instance.
 */
public class VideoPlayerLayout extends MvpFrameLayout<PlayerControlContract.PlayerControlView, PlayerControlContract.PlayerControlPresenter> implements PlayerControlContract.PlayerControlView, VideoLineSettingsDialog.OnLineSelectListener {
    protected IjkVideoView videoView;
    protected PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;
    protected PlayerErrorRetryPolicy errorRetryPolicy;
    protected PlayerStateChangedListener playerStateListener;
    /**
     * Set by showRoomState; handleNetworkChange uses it to choose between asking the presenter to
     * stop and sending event 8 to the player event listener.
     */
    protected boolean roomLoaded;
    protected boolean fullscreen;
    protected boolean soundOnly;
    private BroadcastReceiver networkReceiver;
    protected PandaPlayerContainerLayout.GifEditStateListener gifEditListener;
    protected LiveRoomLayout.RoomEventListener liveRoomListener;
    private boolean debug = false;
    /**
     * Snapshot read from the native recorder each time pausePlayer runs;
     * getNativeAvrecordOutstripTime returns this cached value and does not query the view.
     */
    private int outstripTime;

    /**
     * hideLoading sets this and showLoading clears it; while it is true, showPlayUrl sets the
     * source but neither starts playback nor reports a play start.
     */
    protected boolean inBackground = false;

    /**
     * Stays -1 until the first updatePlayerState call; pausePlayer, showLoading and
     * handleNetworkChange branch on specific values of it.
     */
    protected int playerState = -1;

    protected ProgressBar bufferingBar;
    /**
     * Written only through setLandscape; when true, showPlayUrl skips videoView.start, and the
     * prepared and error callbacks set it back to false.
     */
    private boolean nonWifi = false;
    protected VideoPlayerStatusLayout statusLayout;
    protected VideoPlayerTouchSpace touchSpace;

    /**
     * Set when buffering starts; the buffering-end case subtracts it to get the stall length.
     */
    protected long stallStartTime = 0;
    /**
     * Set in showPlayUrl; on the first frame, firstFrameTime minus startTime is reported, so a
     * start at 1000 ms and a first frame at 1850 ms reports "850".
     */
    protected long startTime = 0;
    protected long firstFrameTime = 0;
    protected String roomId = "";
    /**
     * The first connectivity broadcast received only sets this flag, so handleNetworkChange runs
     * from the second broadcast on; it is not cleared on detach, so later attaches do not skip a
     * broadcast.
     */
    protected boolean connectionSeen = false;

    protected EnterRoomState roomInfo;
    protected AppServices appContext;
    protected StatisticService statisticService;
    protected Activity activity;
    /**
     * Makes the rbi report driven by the activity intent go out at most once per layout instance,
     * however many first-frame events arrive.
     */
    private boolean rbiSent = false;
    private AudioStateLayout soundOnlyLayout;
    private PandaPlayerContainerLayout.WindowDisplayListener windowDisplayListener;
    protected String playUri;
    /**
     * Set by showPlayUrl; when an error is retryable and this is true, the error path clears it
     * and asks the presenter to stop instead of restarting.
     */
    private boolean preload = false;
    /**
     * Starts at 3; getParams in the statistics provider returns presenter play params only while
     * this equals 1.
     */
    private int p2pStatus = 3;
    private String p2pServiceType = "";
    /**
     * Written only by setPlayerGifOutputPath; checkGifRecordState hands it to the native recorder.
     */
    private String gifOutputPath;


    // Supplies the current playback values to the statistic service
    StatisticsParams statInfoProvider;

    {
        // Every getter reads its value at call time, so the statistic service always sees current
        // values from videoView, roomInfo, the presenter and the p2p fields rather than copies
        // taken at registration.
        statInfoProvider = new StatisticsParams() {
            @Override
            public String getAppId() {
                return String.valueOf(videoView.getVideoBitrate());
            }

            @Override
            public String getAppVersion() {
                if (roomInfo != null) {
                    return roomInfo.mCurrentStreamAddr;
                } else {
                    return "";
                }
            }

            @Override
            public String getChannelId() {
                // Falls back to "-1" when no presenter is attached.
                if (getPresenter() != null) {
                    return ((PlayerControlContract.PlayerControlPresenter) getPresenter()).getPlayerToken();
                } else {
                    return "-1";
                }
            }

            @Override
            public long getTimestamp() {
                return videoView.getTcpSpeed();
            }

            @Override
            public long getDuration() {
                return videoView.getTrafficStatisticByteCount();
            }

            @Override
            public String getRoomId() {
                return String.valueOf(p2pStatus);
            }

            @Override
            public String getUserId() {
                // Falls back to an empty string when no presenter is attached.
                if (getPresenter() != null) {
                    return ((PlayerControlContract.PlayerControlPresenter) getPresenter()).getPlayUrl();
                } else {
                    return "";
                }
            }

            @Override
            public String getSessionId() {
                return p2pServiceType;
            }

            @Override
            public String getExtra() {
                if (roomInfo != null) {
                    return playUri;
                } else {
                    return "";
                }
            }

            @Override
            public Map getParams() {
                PlayerControlContract.PlayerControlPresenter presenter = (PlayerControlContract.PlayerControlPresenter) getPresenter();
                // Presenter params are used only when p2pStatus is 1 and the presenter returns a
                // non-null map; every other case yields a fresh empty HashMap, so callers never
                // receive null.
                if (presenter != null && p2pStatus == 1) {
                    Map params = presenter.getPlayParams();
                    if (params != null) {
                        return params;
                    }
                }

                return new HashMap();
            }
        };
    }

    /**
     * Every constructor inflates through getLayoutResId, which subclasses can override; because
     * this runs from the constructor, an override executes before the subclass's own fields are
     * initialised.
     */
    public VideoPlayerLayout(Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    /**
     * Delegates to buildPresenter so subclasses can supply a different presenter by overriding
     * that public hook.
     */
    @Override
    public PlayerControlContract.PlayerControlPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onLineSelected(int line, String url) {
        ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onVideoInfo(roomInfo.mInfoExtend.videoInfo, line, url);
    }

    public int getLayoutResId() {
        return R.layout.room_layout_video_player;
    }

    /**
     * Order matters: the context must be an Activity for the cast, services are fetched before
     * registerStatisticsProvider uses them, native libraries load before the IjkVideoView is
     * inflated, and views are found before setupPlayerListeners touches videoView and
     * bufferingBar.
     */
    public void initView(@LayoutRes int layoutRes) {
        activity = (Activity) getContext();
        appContext = (AppServices) getContext().getApplicationContext();
        statisticService = appContext.getStatisticService();

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        inflate(getContext(), layoutRes, this);
        setBackgroundResource(R.color.black);

        bufferingBar = (ProgressBar) findViewById(R.id.video_buffering);
        touchSpace = (VideoPlayerTouchSpace) findViewById(R.id.space_video_player_touch);

        statusLayout = (VideoPlayerStatusLayout) findViewById(R.id.layout_video_player_status);
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        setupPlayerListeners();

        registerStatisticsProvider();
    }

    /**
     * Passes playerEventListener as it stands at that moment, which is null unless
     * setPandaPlayerEventListener ran first.
     */
    public PlayerControlContract.PlayerControlPresenter buildPresenter() {
        return new VideoPlayerPresenter(appContext, activity, playerEventListener);
    }

    private void setupPlayerListeners() {
        // The dimension is truncated to an int before it is handed to the view as the video
        // height.
        videoView.setActualVideoHeight((int) getResources().getDimension(R.dimen.liveroom_miniplayer_size));
        // The hard-decode preference is read once here; setVideoHardEncode can change it later.
        videoView.setVideoHardEncode(AccountPrefs.isHardDecodeEnabled());
        videoView.setSyncVideoFrame(true);
        videoView.setMediaBufferingIndicator(bufferingBar);
        videoView.requestFocus();
        videoView.setEnableADTimestamp(true);
        videoView.setOnADMetaChangeListener(new IMediaPlayer.OnADMetaChangeListener() {
            @Override
            public void onADMetaChanged(IMediaPlayer mp, long pts, long sts) {
                // Timestamps are forwarded only while the presenter reports live playing, and only
                // when both a listener and a presenter exist.
                if (playerEventListener != null && getPresenter() != null && ((PlayerControlContract.PlayerControlPresenter) getPresenter()).isLivePlaying()) {
                    playerEventListener.onTimestampChanged(pts);
                }
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // After prepare, a non-wifi start tells the presenter onFullScreenChanged(false),
                // then clears nonWifi so later prepares skip this step.
                if (nonWifi && getPresenter() != null) {
                    ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onFullScreenChanged(false);
                }
                setLandscape(false);
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                long cacheTime;
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        stallStartTime = System.currentTimeMillis();
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // Both codes hide the spinner and set state 1, but only the rendering-start
                    // code triggers the gif recording check.
                    case 10002:
                        bufferingBar.setVisibility(View.GONE);
                        updatePlayerState(1);

                        if (IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            checkGifRecordState();
                        }

                        // A rendered frame resets the retry policy, so a later error is judged
                        // afresh.
                        resetErrorRetry();

                        firstFrameTime = System.currentTimeMillis();
                        if (roomInfo != null && getPresenter() != null) {
                            // Reports the first-frame delay, firstFrameTime minus startTime, along
                            // with stream address, bitrate, player token and play URI; skipped
                            // without room info or presenter.
                            statisticService.reportLiveAction(appContext, roomId, roomInfo.mCurrentStreamAddr, String.valueOf(videoView.getVideoBitrate()), "0", ((PlayerControlContract.PlayerControlPresenter) getPresenter()).getPlayerToken(), String.valueOf(firstFrameTime - startTime), playUri);
                        }

                        if (!rbiSent) {
                            rbiSent = true;
                            Intent intent = ((Activity) getContext()).getIntent();
                            if (intent != null) {
                                Bundle bundle = intent.getExtras();
                                if (bundle != null) {
                                    // The rbi report is sent only when the launching intent
                                    // carries the boolean extra "roomrbi" set to true.
                                    if (bundle.getBoolean("roomrbi", false)) {
                                        statisticService.reportRbi(appContext, roomId, RbiCode.DROPBOX_GIFT_TOROOM);
                                    }
                                }
                            }
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // Stall length in milliseconds, for example a start at 5000 and an end at
                        // 5600 gives 600, sent both to the statistic service and to
                        // AnalyticsReporter.
                        cacheTime = System.currentTimeMillis() - stallStartTime;
                        if (roomInfo != null && getPresenter() != null) {
                            statisticService.reportLiveBuffer(appContext, cacheTime, roomId, roomInfo.mCurrentStreamAddr, String.valueOf(videoView.getVideoBitrate()), ((PlayerControlContract.PlayerControlPresenter) getPresenter()).getPlayerToken(), playUri);
                        }

                        AnalyticsReporter.reportCacheTime(getContext().getApplicationContext(), cacheTime);
                        break;
                }
                return false;
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Any error clears nonWifi, stops free-play timing and pauses the presenter before
                // deciding on a retry.
                setLandscape(false);
                FreePlayTracker.getInstance((Context) activity).stopTiming();

                if (getPresenter() != null) {
                    ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerPause();
                }

                if (roomInfo != null) {
                    // Treated as a host-off case when the room's video info reports it is initing;
                    // that case never retries.
                    boolean hostOff = roomInfo.mInfoExtend.videoInfo.IsIniting();

                    // Retries only when the host is not off, a policy is set and it accepts the
                    // current time; a preload start is stopped through the presenter, and any
                    // other start is restarted through resetPlayer, which calls the presenter's
                    // onPlayerStart.
                    if (!hostOff && errorRetryPolicy != null && errorRetryPolicy.shouldRetry(System.currentTimeMillis())) {
                        if (preload) {
                            preload = false;
                            ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerStop();
                        } else {
                            resetPlayer();
                        }
                    } else {
                        // Without a retry, state 5 marks the initing case and state 4 the rest,
                        // which also reports a play break; the retry policy is reset in both
                        // cases.
                        if (hostOff) {
                            updatePlayerState(5);
                        } else {
                            updatePlayerState(4);
                            AnalyticsReporter.reportPlayBreak(getContext().getApplicationContext());
                        }
                        resetErrorRetry();
                    }
                } else {
                    // Without room info there is no retry decision and no play-break report, only
                    // state 4.
                    updatePlayerState(4);
                }
                return false;
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Completion stops free-play timing, pauses the presenter, sets state 6 and resets
                // retries, so a later error starts a fresh decision.
                FreePlayTracker.getInstance((Context) activity).stopTiming();

                if (getPresenter() != null) {
                    ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerPause();
                }
                updatePlayerState(6);
                resetErrorRetry();
            }
        });
    }

    /**
     * Uses the rid from the account service user info; initView calls this, and hideControls calls
     * it again before reporting a play start.
     */
    protected void registerStatisticsProvider() {
        statisticService.setStatisticsParams(appContext, String.valueOf(appContext.getAccountService().getUserInfo().rid), statInfoProvider);
    }

    // P2P setting changed: pass it to the presenter and reload the stream
    public void onEventMainThread(final LoadingMessage event) {
        String msg = event.getMessage();
        if ("NOTIFYEVENT_P2P_CHANGER".equals(msg)) {
            ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onMuteChanged(event.isLoading());
            showControls();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new receiver is built on each attach and unregistered on detach, so at most one is
        // registered at a time.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null)
                    return;

                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                    // Handles only an available active network, and only once connectionSeen shows
                    // an earlier broadcast was already received.
                    if (ni != null && ni.isAvailable() && connectionSeen) {
                        handleNetworkChange(ni);
                    }
                    connectionSeen = true;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver, filter);
        // Registration lets EventBus deliver LoadingMessage events to onEventMainThread on the
        // main thread until detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors both registrations made in onAttachedToWindow; detaching without a prior attach
        // would fail on the unregister.
        getContext().unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPlayerStateChangedListener(PlayerStateChangedListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    @Override
    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerEventListener) {
        this.playerEventListener = pandaPlayerEventListener;
        // The touch space and status layout receive the same listener, so all three report through
        // one sink.
        touchSpace.setPandaPlayerEventListener(pandaPlayerEventListener);
        statusLayout.setPandaPlayerEventListener(pandaPlayerEventListener);
    }

    @Override
    public void setGifEditStateChangedListener(PandaPlayerContainerLayout.GifEditStateListener gifEditListener) {
        this.gifEditListener = gifEditListener;
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener) {
        this.liveRoomListener = roomEventListener;
    }

    @Override
    public void setPlayerOnErrorRetryPolicy(VideoPlayerLayout.PlayerErrorRetryPolicy policy) {
        errorRetryPolicy = policy;
    }

    @Override
    public VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener() {
        return this;
    }

    @Override
    public void setPlayerState(int state) {
        updatePlayerState(state);
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    @Override
    public boolean isPlaying() {
        return preload;
    }

    @Override
    public void pausePlayer() {
        // Always stops free-play timing, pauses the presenter, ends native recording and caches
        // the outstrip time; playback is stopped and state 2 set only when the state is not -1, 5,
        // 8, 9 or 11.
        FreePlayTracker.getInstance((Context) activity).stopTiming();

        if (getPresenter() != null) {
            ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerPause();
        }

        videoView.native_avrecord_end_trans();
        outstripTime = videoView.native_avrecord_get_outstrip_time();
        if (playerState != -1 && playerState != 5 && playerState != 8 && playerState != 9 && playerState != 11) {
            videoView.stopPlayback();
            videoView.setUriNull();
            updatePlayerState(2);
        }

    }

    /**
     * Runs pausePlayer first, so when playback was active listeners see state 2 and then state 8.
     */
    @Override
    public void startPlayer() {
        pausePlayer();
        updatePlayerState(8);
    }

    /**
     * Same sequence as startPlayer, ending in state 11, which later pausePlayer and
     * handleNetworkChange calls leave alone.
     */
    @Override
    public void stopPlayer() {
        pausePlayer();
        updatePlayerState(11);
    }

    /**
     * Ends in state 10, which is not in pausePlayer's skip list, so a later pause still stops
     * playback.
     */
    @Override
    public void releasePlayer() {
        pausePlayer();
        updatePlayerState(10);
    }

    @Override
    public void resetPlayer() {
        ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerStart();
    }

    @Override
    public boolean isFullScreen() {
        return soundOnly;
    }

    @Override
    public void setP2PStatus(int p2pStatus) {
        this.p2pStatus = p2pStatus;
    }

    @Override
    public void setP2PServiceType(String p2PServiceType) {
        this.p2pServiceType = p2PServiceType;
    }

    /**
     * Starts or prepares a stream: sets up sound-only or video mode, loads the URI with the room
     * id as referer, turns native recording off, and starts playback unless the layout is
     * backgrounded or nonWifi is set.
     */
    @Override
    public void showPlayUrl(String uri, boolean soundOnly, boolean preload) {
        if (debug) {
            Log.d("VideoPlayerLayout", String.format("startPlay(String %s, soundOnly=%s, preload=%s)", uri, soundOnly, preload));
        }

        if (!soundOnly) {
            // Free-play timing runs only for video playback, not for sound-only.
            FreePlayTracker.getInstance((Context) activity).startTiming();
        }

        // startTime is taken here, so the first-frame delay covers everything from this call on.
        bufferingBar.setVisibility(View.GONE);
        startTime = System.currentTimeMillis();
        this.soundOnly = soundOnly;
        this.preload = preload;
        // Sound-only mode moves the view into background play and shows the audio overlay,
        // inflating it on first use; video mode stops background play and hides the overlay if it
        // exists.
        if (soundOnly) {
            videoView.enterBackground();
            initSoundOnlyLayout();
            soundOnlyLayout.setVisibility(View.VISIBLE);
        } else {
            videoView.stopBackgroundPlay();
            if (soundOnlyLayout != null) {
                soundOnlyLayout.setVisibility(View.GONE);
            }
        }
        playUri = uri;
        videoView.setVideoDisable(soundOnly);
        VideoPlayerHelper.playWithReferer(videoView, uri, roomId);

        // Recording is switched off and any transcoding ended before the new stream plays;
        // checkGifRecordState turns it back on at rendering start.
        videoView.native_avrecord_set_switch(false);
        videoView.native_avrecord_end_trans();


        if (!inBackground) {
            if (!nonWifi) {
                videoView.start();
            }
            // State 0 is set even when nonWifi held back videoView.start, so the state reflects
            // the request, not actual playback.
            updatePlayerState(0);
            if (getPresenter() != null) {
                statisticService.reportPlayStart(appContext, roomId, playUri, String.valueOf(videoView.getVideoBitrate()), ((PlayerControlContract.PlayerControlPresenter) getPresenter()).getPlayerToken());
            }
        }
    }

    @Override
    public void showControls() {
        if (getPresenter() != null) {
            ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerStop();
        }
    }

    @Override
    public void hideControls() {
        // Re-registers the statistics provider and reports a play start, but only once room info
        // and a presenter exist.
        if (roomInfo != null && getPresenter() != null) {
            registerStatisticsProvider();
            statisticService.reportPlayStart(appContext, roomId, playUri, String.valueOf(videoView.getVideoBitrate()), ((PlayerControlContract.PlayerControlPresenter) getPresenter()).getPlayerToken());
        }
    }

    @Override
    public void setMute(boolean soundMode) {
        // Sends event 15 when soundMode is true and 14 otherwise, and does nothing without a
        // player event listener.
        if (playerEventListener != null) {
            if (soundMode) {
                playerEventListener.onPlayerEvent(15);
            } else {
                playerEventListener.onPlayerEvent(14);
            }
        }
    }

    @Override
    public void showLoading() {
        // Leaves the background, and asks the presenter to stop only when the state is -1 or 2,
        // the states before any playback or after a pause.
        inBackground = false;
        if (playerState == -1 || playerState == 2) {
            if (getPresenter() != null) {
                ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerStop();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Marks the layout as backgrounded and pauses video playback; sound-only playback keeps
        // running.
        inBackground = true;
        if (!soundOnly) {
            pausePlayer();
        }
    }

    @Override
    public void showError() {
        statisticService.report();
    }

    @Override
    public void hideError() {
        // Fully releases the video view; see releaseVideoView.
        releaseVideoView();
    }

    @Override
    public void showRetry() {
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(0);
        }
    }

    @Override
    public void hideRetry() {
        if (videoView != null) {
            videoView.setVolume(0.0F, 0.0F);
        }
    }

    @Override
    public void showComplete() {
        if (videoView != null) {
            videoView.setVolume(10.0F, 10.0F);
        }
    }

    @Override
    public void showEnterState(EnterRoomState mEnterRoomState) {
        // Stores the enter state and checks gif recording at once, so recording can begin without
        // waiting for a rendering-start event.
        roomInfo = mEnterRoomState;
        checkGifRecordState();
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean live, boolean needChat) {
        // Sets roomId used by the reports and the referer, and marks the room as loaded for
        // handleNetworkChange.
        roomId = roomInfo.mRoomId;
        this.roomInfo = roomInfo;
        roomLoaded = true;
    }

    @Override
    public void setPlayerGifOutputPath(String path) {
        this.gifOutputPath = path;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        touchSpace.setFullscreen(fullscreen);
    }

    @Override
    public void setFullScreen(boolean lock) {
        touchSpace.setLocked(lock);
    }

    @Override
    public void setVideoHardEncode(boolean enable) {
        videoView.setVideoHardEncode(enable);
    }

    @Override
    public void setSecondOpen(boolean secondOpen) {
        videoView.setSecondOpen(secondOpen);
    }

    @Override
    public void setEnableResolutionChange(boolean enable) {
        videoView.setEnableResolutionChange(enable);
    }

    @Override
    public int getNativeAvrecordState() {
        // Returns 0 when there is no video view.
        return videoView != null ? videoView.native_avrecord_get_state() : 0;
    }

    @Override
    public int getNativeAvrecordOutstripTime() {
        return outstripTime;
    }

    @Override
    public void setLandscape(boolean nonWifi) {
        this.nonWifi = nonWifi;
    }

    @Override
    public void showNonWifiPrompt(boolean autoCover, NonWifiPromptLayout.PromptListener promptListener, boolean hasDataPlan) {
        // Forwarded only when a window display listener is set.
        if (windowDisplayListener != null) {
            windowDisplayListener.onDisplayChanged(autoCover, promptListener, hasDataPlan);
        }
    }

    @Override
    public void resumePlayer() {
        if (windowDisplayListener != null) {
            windowDisplayListener.onDisplayReset();
        }
    }

    @Override
    public void setWindowDisplayChangedListener(PandaPlayerContainerLayout.WindowDisplayListener listener) {
        this.windowDisplayListener = listener;
    }

    /**
     * Detaches the error, completion and info callbacks before stopping and releasing, so those
     * callbacks no longer run for this view, then pauses the presenter.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnInfoListener(null);
            videoView.stopPlayback();
            videoView.setUriNull();
            videoView.release(true);

            if (getPresenter() != null) {
                ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerPause();
            }
        }
    }

    /**
     * Single path for state changes: stores the state, mirrors it into roomInfo when present,
     * notifies the listener, and updates the status layout, which must already be set up by
     * initView.
     */
    protected void updatePlayerState(int state) {
        playerState = state;
        if (roomInfo != null) roomInfo.mCurrentPlayerState = state;
        if (playerStateListener != null) {
            playerStateListener.onPlayerStateChanged(state);
        }
        statusLayout.setState(state, soundOnly);
    }

    protected void resetErrorRetry() {
        if (errorRetryPolicy != null) {
            errorRetryPolicy.resetRetry();
        }
    }

    /**
     * A ViewStub can inflate only once and then leaves the hierarchy, so the null check ensures
     * later calls reuse the inflated layout instead of looking up the stub again.
     */
    private void initSoundOnlyLayout() {
        if (soundOnlyLayout == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_sound_only);
            soundOnlyLayout = (AudioStateLayout) viewStub.inflate();
            soundOnlyLayout.setSwitchAudioListener(new AudioStateLayout.SwitchAudioListener() {
                @Override
                public void onSwitchAudio() {
                    if (playerEventListener != null) {
                        //用户点击了切换为视频播放，清空之前在弹框中选择的音频播放
                        MobileNetAlertDialog.soundOnlyAllowed = false;
                        playerEventListener.onPlayerEvent(14);
                    }
                }
            });
        }
    }

    /**
     * Acts only on a CONNECTED network while the state is not 3, 2, 5, 8 or 11; with the room
     * loaded, the presenter is asked to stop when subscribed or in sound-only mode, otherwise
     * event 8 goes to the player event listener.
     */
    private void handleNetworkChange(NetworkInfo ni) {
        if (ni.getState() == NetworkInfo.State.CONNECTED && 3 != playerState && 2 != playerState && 5 != playerState && 8 != playerState && 11 != playerState) {
            if (roomLoaded) {
                if (((liveRoomListener != null && liveRoomListener.isSubscribed()) || soundOnly)) {
                    ((PlayerControlContract.PlayerControlPresenter) getPresenter()).onPlayerStop();
                }
            } else if (playerEventListener != null) {
                playerEventListener.onPlayerEvent(8);
            }
        }
    }

    /**
     * The outer guard needs a view, the gif config flag, video mode, room info, a gif listener and
     * a high enough SDK level; then ngif_switch of 1 starts native recording and reports 1, and
     * any other value reports 3.
     */
    private void checkGifRecordState() {
        // Integer.valueOf throws if ConfigManager.getGifSupportVersion() is not a number. Recording writes
        // to gifOutputPath, which must be set through setPlayerGifOutputPath before this runs.
        if (videoView != null &&  ConfigManager.isGifEditEnabled() && !soundOnly && roomInfo != null && gifEditListener != null && Build.VERSION.SDK_INT >= Integer.valueOf(ConfigManager.getGifSupportVersion())) {
            if (1 == roomInfo.mInfoExtend.roomInfo.ngif_switch) {
                if (Build.VERSION.SDK_INT >= Integer.valueOf(ConfigManager.getGifSupportVersion())) {
                    videoView.native_avrecord_set_switch(true);
                    videoView.native_avrecord_set_outputpath(gifOutputPath);
                    videoView.native_avrecord_begin_trans();
                    gifEditListener.onGifEditStateChanged(1);
                } else {
                    gifEditListener.onGifEditStateChanged(4);
                }
            } else {
                gifEditListener.onGifEditStateChanged(3);
            }

        }
    }


    /**
     * Receives every state that updatePlayerState applies, including states set from the player
     * callbacks.
     */
    public interface PlayerStateChangedListener {
        void onPlayerStateChanged(int state);
    }

    /**
     * shouldRetry receives the error time in milliseconds; resetRetry is called on a rendered
     * frame, on completion and whenever the error path gives up.
     */
    public interface PlayerErrorRetryPolicy {
        boolean shouldRetry(long errorTime);

        void resetRetry();
    }
}
