/*
 * Plays a live stream in an IjkVideoView and ties playback to the room state, network changes and
 * statistics reporting. play() stores the URI in currentUri and in the room state from
 * liveRoomListener, then prepares the player and starts it unless paused. Player callbacks update
 * playState and report first-frame latency and buffering time. On error or completion they start a
 * refresh loop that ticks every second but replays the stream at most once every 30 seconds. While
 * the view is attached, a connectivity receiver reloads the stream on reconnect, and
 * onPause/onResume stop and restart playback.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.util.VideoPlayerHelper;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.StatisticsParams;
import tv.panda.videoliveplatform.api.StatisticService;

public class HQVideoPlayerLayout extends FrameLayout {
    private String roomId;
    protected Activity activity;
    protected AppServices appContext;
    protected StatisticService statisticService;
    private IjkVideoView videoView;
    private ProgressBar bufferingIndicator;
    /**
     * Set by onPause and cleared by onResume; while true, play() prepares the URI without starting
     * it, and reconnects do not reload.
     */
    protected boolean paused = false;
    private BroadcastReceiver networkReceiver;
    /**
     * False until the receiver has seen one broadcast since the last attach, so only later
     * connectivity changes can trigger a reload.
     */
    protected boolean hasNetworkEvent = false;
    private VideoMetaListener videoPlayerListener;
    protected HQLiveRoomLayout.HQLayoutCallback liveRoomListener;
    private Handler handler = new Handler();
    protected String currentUri;
    /**
     * Starts at 0, so the first retry after an error or completion runs at once instead of waiting
     * a full interval.
     */
    private long lastRefreshTime = 0;
    private final int refreshIntervalMs = 30 * 1000;
    protected long bufferStartTime = 0;
    protected long loadStartTime = 0;
    protected long firstFrameTime = 0;
    /**
     * Values used here: -1 before any playback, 0 after start(), 1 on first frame, 2 after
     * stopPlayback(), 4 on error, 6 on completion.
     */
    protected int playState = -1;

    public HQVideoPlayerLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public HQVideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HQVideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLiveRoomEventListener(HQLiveRoomLayout.HQLayoutCallback liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                    // The broadcast delivered right after registering only sets hasNetworkEvent;
                    // later broadcasts with an available network go on to onNetworkConnected.
                    if (info != null && info.isAvailable() && hasNetworkEvent) {
                        onNetworkConnected(info);
                    }
                    hasNetworkEvent = true;
                }
            }
        };
        // Reset on every attach because a new receiver is created and registered each time.
        hasNetworkEvent = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the receiver created by the most recent onAttachedToWindow.
        getContext().unregisterReceiver(networkReceiver);
    }

    private void initView() {
        // Throws ClassCastException at construction unless the context is an Activity and its
        // application implements AppServices.
        activity = (Activity) getContext();
        appContext = (AppServices) getContext().getApplicationContext();
        statisticService = appContext.getStatisticService();
        // The native player libraries must be loaded before the inflated IjkVideoView creates a
        // player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        inflate(getContext(), R.layout.layout_hq_video, this);
        setBackgroundResource(R.color.black);
        bufferingIndicator = (ProgressBar) findViewById(R.id.video_buffering);
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        setPlayerListeners();
        // Statistics start as soon as the view is built, which needs the account service to return
        // user info.
        reportPlayRequest();
    }

    private void setPlayerListeners() {
        videoView.setVideoHardEncode(AccountPrefs.isHardDecodeEnabled());
        videoView.setMediaBufferingIndicator(bufferingIndicator);
        videoView.setIngkeeMode(true);
        videoView.setEnableTimeStamp(true);
        videoView.requestFocus();

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // Handled like the rendering-start event, except that no latency is reported.
                    case 10002:
                        bufferingIndicator.setVisibility(View.GONE);
                        setPlayState(1);
                        // Frames are rendering again, so the retry loop started by an error or
                        // completion is cancelled here.
                        handler.removeCallbacks(refreshRunnable);
                        //上报画面首次加载时间
                        firstFrameTime = System.currentTimeMillis();
                        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && getEnterRoomStateInfo() != null) {
                            // The latency is the time since play() set loadStartTime; for example,
                            // a load started at 1000 ms with its first frame at 1800 ms reports
                            // "800". It is skipped when no room state is available.
                            statisticService.reportLiveAction(appContext, roomId, getEnterRoomStateInfo().mCurrentStreamAddr, String.valueOf(videoView.getVideoBitrate()), "0", videoView.getResolutionInline(), String.valueOf(firstFrameTime - loadStartTime), currentUri);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        bufferStartTime = System.currentTimeMillis();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // Measured from the bufferStartTime recorded by the matching
                        // MEDIA_INFO_BUFFERING_START.
                        long durationTime = System.currentTimeMillis() - bufferStartTime;
                        if (getEnterRoomStateInfo() != null) {
                            statisticService.reportBuffering(appContext, durationTime, roomId, getEnterRoomStateInfo().mCurrentStreamAddr, String.valueOf(videoView.getVideoBitrate()), videoView.getResolutionInline(), currentUri);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                //视频播放错误
                setPlayState(4);
                // Removing before posting keeps a single loop pending. Because this returns false,
                // onCompletion runs next and removes and reposts again, so there is still one
                // loop.
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
                return false;//false: 播放器还会调用OnComplete
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
                setPlayState(6);
            }
        });
        videoView.setOnMetaChangeListener(new IMediaPlayer.OnMetaChangeListener() {
            @Override
            public void onMetaChanged(IMediaPlayer mp, long msg) {
                if (videoPlayerListener != null) {
                    videoPlayerListener.onMetaChanged(msg);
                }
            }
        });
        videoView.setOnADMetaChangeListener(new IMediaPlayer.OnADMetaChangeListener() {
            @Override
            public void onADMetaChanged(IMediaPlayer iMediaPlayer, long pts, long data) {

            }
        });
    }

    protected void reportPlayRequest() {
        // The statistic service keeps statsProvider and reads its getters to get the live player
        // metrics.
        statisticService.startStatistics(appContext, String.valueOf(appContext.getAccountService().getUserInfo().rid), statsProvider);
    }

    /**
     * Each getter reads the current player or room state when it is called: bitrate, stream
     * address, resolution, TCP speed and traffic byte count. The room, session and user getters
     * return constants.
     */
    StatisticsParams statsProvider = new StatisticsParams() {
        @Override
        public String getAppId() {
            return String.valueOf(videoView.getVideoBitrate());
        }

        @Override
        public String getAppVersion() {
            return getEnterRoomStateInfo() != null ? getEnterRoomStateInfo().mCurrentStreamAddr : "";
        }

        @Override
        public String getExtra() {
            return videoView.getResolutionInline();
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
            return "0";
        }

        @Override
        public String getChannelId() {
            // Stays null unless room state exists and its first video-info entry is numeric.
            String num = null;
            EnterRoomState stateInfo = getEnterRoomStateInfo();
            if (stateInfo != null) {
                String tempNum = stateInfo.mInfoExtend.videoInfo.getstrNum(0);
                if (ConfigManager.isNumeric(tempNum)) {
                    num = tempNum;
                }
            }
            return num;
        }

        @Override
        public String getSessionId() {
            return "0";
        }

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public Map getParams() {
            return new HashMap<>();
        }
    };

    protected void setPlayState(int playState) {
        this.playState = playState;
    }

    public interface VideoMetaListener {
        void onMetaChanged(long msg);
    }

    public void reload() {
        stopPlayback();
        replayCurrentUri();
    }

    private void replayCurrentUri() {
        // With no stream played yet (currentUri null or empty), reload and the refresh loop do
        // nothing.
        if (!TextUtils.isEmpty(currentUri)) {
            play(currentUri);
        }
    }

    public void play(String uri) {
        if (videoView != null) {
            // Hidden at each new load; the player controls the indicator through
            // setMediaBufferingIndicator while buffering.
            bufferingIndicator.setVisibility(View.GONE);
            EnterRoomState state = getEnterRoomStateInfo();
            if (state != null) {
                // Updates the shared room state so later reports and the stats getters use this
                // address.
                state.mCurrentStreamAddr = uri;
            }
            currentUri = uri;
            loadStartTime = System.currentTimeMillis();
            VideoPlayerHelper.playWithReferer(videoView, uri, "");
            // When paused, the stream is prepared but not started, and playState keeps its value,
            // so onResume still sees -1 or 2 and reloads.
            if (!paused) {
                videoView.start();
                setPlayState(0);
                statisticService.reportPlayStart(appContext, roomId, currentUri, String.valueOf(videoView.getVideoBitrate()), videoView.getResolutionInline());
            }
        }
    }

    public void stopPlayback() {
        // Ends the player's recording/transfer step before stopping, then clears the URI so the
        // view holds no stream.
        videoView.native_avrecord_end_trans();
        videoView.stopPlayback();
        videoView.setUriNull();
        setPlayState(2);
    }

    private void releasePlayer() {
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnInfoListener(null);
            videoView.stopPlayback();
            videoView.setUriNull();
            videoView.release(true);
        }
    }

    private void onNetworkConnected(NetworkInfo networkInfo) {
        // Reconnects while paused are ignored; onResume restarts the stream instead.
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED && !paused) {
            reload();
        }
    }

    public void resumeReport() {
        // Reports nothing if no stream has been played yet.
        if (!TextUtils.isEmpty(currentUri)) {
            reportPlayRequest();
            statisticService.reportPlayStart(appContext, roomId, currentUri, String.valueOf(videoView.getVideoBitrate()), videoView.getResolutionInline());
        }
    }

    public void onResume() {
        paused = false;
        // Reloads only when nothing has played yet (-1) or playback was stopped (2). A stream that
        // is playing, errored or completed is left to its current state or the refresh loop.
        if (playState == -1 || playState == 2) {
            reload();
        }
    }

    public void onPause() {
        paused = true;
        stopPlayback();
    }

    public void reportStop() {
        statisticService.stopStatistics();
    }

    public void release() {
        // Clears every pending handler callback, which ends the refresh loop before the player is
        // released.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    public void setVideoPlayerListener(VideoMetaListener listener) {
        videoPlayerListener = listener;
    }

    // Retries the current stream after an error or completion, at most once per interval
    private void refreshIfStale() {
        // Example: an error at t=0 replays at once, since 0 - 0 ≥ 30000 ms is true. If play() then
        // sets state 0, the loop stops retrying; if paused, the state stays 4 and the next retry
        // comes only at t=30 s.
        if ((videoView != null && playState == 4) || playState == 6) {
            long current = System.currentTimeMillis();
            if (current - lastRefreshTime >= refreshIntervalMs) {
                replayCurrentUri();
                lastRefreshTime = current;
            }
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshIfStale();
            // Reposts itself every second until a rendering-start event or release() removes it.
            handler.postDelayed(this, 1000);
        }
    };


    protected EnterRoomState getEnterRoomStateInfo() {
        // Returns null until setLiveRoomEventListener is called, which skips the reports that need
        // the stream address.
        return liveRoomListener != null ? liveRoomListener.getRoomState() : null;
    }
}
