/*
 * Floating mini player that plays a live room stream in an IjkVideoView. It picks full video,
 * audio-only playback or a mobile-data overlay from the network type and data-plan settings. The
 * window helper built in the constructor adds and removes the view and calls back into onTick and
 * onNetworkChanged. Parameters arrive through setMiniVideoParams, and onUpdate decides how to play
 * them. After each start, a 200 ms poll waits for the player to report playing, then hides
 * overlays and reports the start. Player errors and stream end trigger a room refresh whose
 * answer, in onResponse, shows the host-preparing message or restarts playback.
 */
package com.pridatra.videoliveplatform.service;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls2;
import com.pridatra.videoliveplatform.api2.RoomRequest;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.dawangka.check.DawangkaChecks;
import com.pridatra.videoliveplatform.dawangka.dialog.SwitchDawangkaDialog;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.VideoPlayerHelper;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.model.room.VideoInfo;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

public class MiniVideoView extends RelativeLayout implements android.view.View.OnClickListener, MiniVideoViewInterface<PandaMiniVideoInfo>, HttpResponseListener {
    Context context;
    private PowerManager.WakeLock wakeLock;
    public String videoPath;
    public String roomId;
    public String styleType;
    public String displayType;
    private AppServices appContext;
    /**
     * Set when a tap opens the full-screen room and cleared in onAttach; while it is true, further
     * taps on the full button or the overlay are ignored.
     */
    private boolean navigating;
    private View watermarkView;
    private IjkVideoView videoView;
    private View bufferingIndicator;
    private TextView bufferingMsg;
    private TextView statusText;
    /**
     * Dark layer shown behind status messages and while loading; the poll and the delayed hide
     * remove it once playback is seen.
     */
    public View backgroundMask;
    /**
     * Overlay shown instead of playing on mobile data; tapping it opens the full-screen room.
     */
    private FrameLayout nonWifiNonPlay;

    public EnterRoomInfo enterRoomInfo;
    public VideoInfo videoInfo;
    private RoomRequest roomStateLoader;
    private MiniVideoWindowHelper controller;
    /**
     * Network type seen by the previous onUpdate. A Wi-Fi to non-Wi-Fi change sets
     * switchedFromWifi, which makes onUpdate show the overlay instead of playing.
     */
    private boolean wasWifi;
    private boolean switchedFromWifi;
    /**
     * Created lazily by scheduleStatsCheck and then reused; remainingChecks bounds how many 200 ms
     * polls it may still run.
     */
    private Runnable statsRunnable;
    private int remainingChecks;
    /**
     * -1 until playback is first seen (1) or the stream completes (4); handleNetworkChange retries
     * only when it is not -1.
     */
    private int playState;
    public int waterMark;
    public String soundOnlyStream;
    public String ename = "";

    /**
     * Handler on the constructing thread's looper, used for the delayed overlay hide and the
     * audio-only animation; the start-up poll uses the window helper's handler instead.
     */
    private Handler handler = new Handler();
    private View soundOnlyView;
    private ImageView soundOnlyImage;
    /**
     * Current frame index into MiniVideoWindowHelper.EMPTY_INT_ARRAY for the audio-only animation;
     * it wraps to 0 at the array length.
     */
    private int soundAnimIndex = 0;
    private Runnable soundAnimRunnable;
    /**
     * Moment the poll first saw the player playing; minus requestTime, it gives the reported
     * startup delay.
     */
    private long playStartTime;
    private boolean alreadyShownDialog;

    /**
     * Sets field defaults before inflating the layout. The window helper must exist before
     * initViews, because the video touch listener is built around it. remainingChecks can read
     * maxChecks because instance field initializers run before the constructor body.
     */
    public MiniVideoView(Context context) {
        super(context);
        this.wakeLock = null;
        this.navigating = false;
        this.playState = -1;
        this.alreadyShownDialog = false;
        this.wasWifi = false;
        this.switchedFromWifi = false;
        this.remainingChecks = this.maxChecks;
        this.initialized = true;

        this.context = context;
        appContext = (AppServices) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.view_float, this);

        roomStateLoader = new RoomRequest(appContext, this);
        controller = new MiniVideoWindowHelper(context, this, appContext);
        controller.setCallback(this);

        initViews();
        initListeners();
    }


    @Override
    public void onAttach() {
        navigating = false;
        controller.addToWindow(this);
    }


    @Override
    public void setMiniVideoParams(PandaMiniVideoInfo params) {
        videoPath = params.videoPath;
        displayType = params.displayType;
        styleType = params.styleType;
        enterRoomInfo = params.mEnterRoomInfo;
        if (params.mEnterRoomInfo != null) {
            videoInfo = params.mEnterRoomInfo.videoInfo;
        }
        roomId = params.roomId;
        waterMark = params.waterMark;
        soundOnlyStream = params.soundOnlyStream;
        ename = params.ename;
        applyPlayerConfig();
    }

    /**
     * Overrides the decoder choice from initViews only when room info is present: hard or soft as
     * the video info says, keeping the earlier choice if it says neither. Second-open and
     * resolution-change flags are also set only in that case.
     */
    private void applyPlayerConfig() {
        if (this.enterRoomInfo != null) {
            if (this.videoInfo != null) {
                if (this.videoInfo.isHardDecode()) {
                    this.videoView.setVideoHardEncode(true);
                } else if (this.videoInfo.isSoftDecode()) {
                    this.videoView.setVideoHardEncode(false);
                }
            }
            if (this.enterRoomInfo.transPolicy != null) {
                this.videoView.setSecondOpen(this.enterRoomInfo.transPolicy.isOpenInSecEnable());
            }
            this.videoView.setEnableResolutionChange(true);
        }
    }

    /**
     * Retries only when the new network is connected and playback has started or completed at
     * least once, then restarts the start-up poll.
     */
    private void handleNetworkChange(final NetworkInfo diff) {
        if (diff.getState() == NetworkInfo.State.CONNECTED && -1 != this.playState) {
            this.retryPlay();
            this.scheduleStatsCheck();
        }
    }

    /**
     * Shows a tap-to-retry message when a network is available and a disconnected message
     * otherwise. The video touch listener matches these two exact strings to decide on a retry, so
     * their text must stay in step with it.
     */
    private void showErrorState() {
        this.hideStatusViews();
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.statusText.setText("播放出错，点击重试~");
            this.statusText.setVisibility(0);
            this.backgroundMask.setVisibility(View.VISIBLE);
        } else {
            this.backgroundMask.setVisibility(View.VISIBLE);
            this.statusText.setText("网络已断开，请检查网络");
            this.statusText.setVisibility(0);
            this.stopSoundAnimation();
        }
    }

    /**
     * Called from onTick; restarts the poll with a fresh budget of 1500 checks.
     */
    private void rescheduleStatsCheck() {
        this.scheduleStatsCheck();
    }


    private void hideStatusViews() {
        this.statusText.setVisibility(View.GONE);
        this.backgroundMask.setVisibility(View.GONE);
        this.bufferingIndicator.setVisibility(View.GONE);
    }

    /**
     * Hides the status text, mask and buffering indicator after 500 ms, checking each one for null
     * when the runnable finally runs.
     */
    private void hideStatusViewsDelayed() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MiniVideoView.this.statusText != null) {
                    MiniVideoView.this.statusText.setVisibility(View.GONE);
                }
                if (MiniVideoView.this.backgroundMask != null) {
                    MiniVideoView.this.backgroundMask.setVisibility(View.GONE);
                }
                if (MiniVideoView.this.bufferingIndicator != null) {
                    MiniVideoView.this.bufferingIndicator.setVisibility(View.GONE);
                }
            }
        }, 500L);
    }

    /**
     * Looks up the child views from view_float. The player starts with the user's hard-decode
     * preference and keeps its buffering indicator visible until playback is seen.
     */
    private void initViews() {
        watermarkView = findViewById(R.id.shuiyin);
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setActualVideoHeight(DisplayUtils.dpToPx(context, 113.0F));
        videoView.setVideoHardEncode(AccountPrefs.isHardDecodeEnabled());
        statusText = (TextView) findViewById(R.id.status);
        videoView.requestFocus();
        bufferingIndicator = findViewById(R.id.buffering_indicator);
        videoView.setMediaBufferingIndicator(bufferingIndicator);
        bufferingIndicator.setVisibility(VISIBLE);
        bufferingMsg = (TextView) findViewById(R.id.buffering_msg);
        findViewById(R.id.full).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        backgroundMask = findViewById(R.id.player_background_mask);
        nonWifiNonPlay = (FrameLayout) findViewById(R.id.non_wifi_non_play);
        nonWifiNonPlay.setOnClickListener(this);

        // A tap on the video retries when one of the two retry messages is showing. When the video
        // is playing with every overlay hidden, the tap acts as a tap on the full-screen button.
        // Any other tap does nothing.
        videoView.setOnTouchListener(new MiniVideoTouchListener(context, controller) {
            @Override
            public void onClick(View v) {
                if (MiniVideoView.this.statusText.getVisibility() == 0) {
                    if (MiniVideoView.this.statusText.getText().toString().equals("网络已断开，请检查网络") || MiniVideoView.this.statusText.getText().toString().equals("播放出错，点击重试~")) {
                        MiniVideoView.this.retryPlay();
                        MiniVideoView.this.backgroundMask.setVisibility(View.VISIBLE);
                        MiniVideoView.this.bufferingIndicator.setVisibility(View.VISIBLE);
                        MiniVideoView.this.statusText.setVisibility(View.GONE);
                    }
                } else if (MiniVideoView.this.videoView.isPlaying() && MiniVideoView.this.backgroundMask.getVisibility() == View.GONE && MiniVideoView.this.bufferingIndicator.getVisibility() == View.GONE && MiniVideoView.this.statusText.getVisibility() == View.GONE) {
                    MiniVideoView.this.onClick(MiniVideoView.this.findViewById(R.id.full));
                }
            }
        });
    }

    @Override
    public void onUpdate() {
        // The watermark shows only for waterMark values 1 to 4.
        if (this.waterMark == 1 || this.waterMark == 2 || this.waterMark == 3 || this.waterMark == 4) {
            this.watermarkView.setVisibility(View.VISIBLE);
        } else {
            this.watermarkView.setVisibility(View.GONE);
        }

        boolean isWifi = NetworkUtil.isWifi(this.appContext.getApplication());
        if (this.wasWifi && !isWifi) {
            this.switchedFromWifi = true;
        }
        this.wasWifi = isWifi;

        if (!TextUtils.isEmpty(videoPath)) {
            if (NetworkUtil.isWifi(this.context)) {
                playVideo();
                return;
            }

            if (!MobileNetAlertDialog.soundOnlyAllowed) {
                playVideo();
                return;
            }

            if (MobileNetAlertDialog.debugMode) {
                playSoundOnly();
                return;
            }

            // 从wifi切换到了非wifi环境
            if (this.switchedFromWifi) {
                this.nonWifiNonPlay.setVisibility(View.VISIBLE);
                return;
            }
            boolean isDawangkaStream = DawangkaChecks.hasStreamNum14(this.videoInfo);
            if (SwitchDawangkaDialog.enabled && this.videoInfo != null && isDawangkaStream) {
                if (MobileNetAlertDialog.debugMode) {
                    playSoundOnly();
                } else {
                    playVideo();
                }
            } else if (DawangkaChecks.shouldWarnMobileData(this.context) && !MobileNetAlertDialog.wifiTipEnabled && !this.switchedFromWifi && isDawangkaStream) {
                if (MobileNetAlertDialog.debugMode) {
                    playSoundOnly();
                } else {
                    playVideo();
                }
            } else {
                this.switchedFromWifi = false;
                this.onDetach();

                if (!this.alreadyShownDialog) {
                    boolean showFlowTip = true;

                    // With the data-plan feature and traffic enabled, status 0 from getWspxStatus
                    // suppresses the tip.
                    if (SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() && DataPlanManager.isTrafficEnabled()) {
                        int nStatus = DataPlanManager.getWspxStatus();
                        if (nStatus == 0) {
                            showFlowTip = false;
                        } else {
                            StringBuffer txt = new StringBuffer();
                            StringBuffer btnTxt = new StringBuffer();
                            DataPlanManager.fillAlertMessage(nStatus, this.context, txt, btnTxt);
                        }
                    }

                    if (DawangkaChecks.shouldWarnMobileData(this.context) && isDawangkaStream) {
                    }

                    boolean showFlowMsg;
                    if (!DawangkaChecks.shouldWarnMobileData(this.context)) {
                        showFlowMsg = true;
                    } else {
                        showFlowMsg = false;
                    }

                    // The tip is also skipped when the user allowed mobile playback and
                    // shouldWarnMobileData is false. Otherwise the overlay appears and playback
                    // waits for a tap.
                    if (AccountPrefs.isMobileNetPlayEnabled() && showFlowMsg) {
                        showFlowTip = false;
                    }

                    if (showFlowTip) {
                        // 显示流量消耗提示
                        this.nonWifiNonPlay.setVisibility(View.VISIBLE);
                    } else {
                        playVideo();
                    }
                }
            }
        }
    }

    /**
     * Plays videoPath, switching the view into audio-only mode when the URL ends with the
     * audio-only parameter. Setup exceptions are swallowed, but the start-up poll is scheduled
     * either way.
     */
    public void playVideo() {
        try {
            if (isSoundOnlyUrl(this.videoPath)) {
                releasePlayer();
                this.videoView.setVideoDisable(true);
                showSoundOnlyView();
                this.bufferingMsg.setText(R.string.live_status_sound_loading);
            } else {
                this.videoView.setVideoDisable(false);
                hideSoundOnlyView();
                this.bufferingMsg.setText(R.string.live_status_loading);
            }
            startVideo();
        } catch (Exception ignored) {
        }
        this.scheduleStatsCheck();
    }

    /**
     * Forces audio-only playback by replacing videoPath with soundOnlyStream unless the path
     * already ends with the audio-only parameter. The replacement persists, so later onUpdate
     * calls use the audio stream too.
     */
    public void playSoundOnly() {
        try {
            if (!isSoundOnlyUrl(this.videoPath)) {
                this.videoPath = this.soundOnlyStream;
            }
            releasePlayer();
            this.videoView.setVideoDisable(true);
            showSoundOnlyView();
            this.bufferingMsg.setText(R.string.live_status_sound_loading);
            startVideo();
        } catch (Exception ignored) {
        }
        this.scheduleStatsCheck();
    }

    /**
     * requestTime is kept from the first request until retryPlay resets it, so the reported
     * startup delay spans every attempt since then. A path containing the 265 stream marker after
     * index 0 forces software decoding.
     */
    private void startVideo() {
        if (this.requestTime == 0L) {
            this.requestTime = System.currentTimeMillis();
        }
        VideoPlayerHelper.playWithReferer(this.videoView, this.videoPath, this.roomId);
        if (this.videoPath.indexOf(VideoInfo.STREAM_TYPE_265) > 0) {
            this.videoView.setVideoHardEncode(false);
        }

        this.videoView.start();
    }

    /**
     * False for null or empty URLs.
     */
    public boolean isSoundOnlyUrl(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(ApiUrls2.onlyAudioParam);
    }

    @Override
    public void onDetach() {
        releasePlayer();
    }

    @Override
    public void onPause() {
        releasePlayer();
        if (null != nonWifiNonPlay) {
            nonWifiNonPlay.post(new Runnable() {
                @Override
                public void run() {
                    MiniVideoView.this.nonWifiNonPlay.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onClose(boolean isStop) {
        controller.removeFromWindow();
        if (isStop) {
            appContext.getStatisticService().reportEvent(appContext, "1", RbiCode.MINIWINDOWS_STOP);
        } else {
            appContext.getStatisticService().reportEvent(appContext, "2", RbiCode.MINIWINDOWS_STOP);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.full:
                if (LiveRoomNavigator.isDoubleClick() || this.navigating) {
                    return;
                }
                this.navigating = true;
                this.openFullScreenRoomById(this.roomId, this.styleType, this.displayType);
                break;

            case R.id.close:
                MiniVideoManager.stopPlayback(this.context, true);
                break;

            case R.id.non_wifi_non_play:
                if (LiveRoomNavigator.isDoubleClick() || this.navigating) {
                    return;
                }
                this.navigating = true;
                this.openFullScreenRoomById(this.roomId, this.styleType, this.displayType);
                break;
        }

    }

    /**
     * Restarts a poll that checks every 200 ms whether the player is playing. The first positive
     * check hides overlays, sets playState to 1 and reports the start with delay playStartTime
     * minus requestTime; it does not repost. Otherwise the poll reposts until remainingChecks,
     * reset here to 1500, runs out: 1500 × 200 ms is about 300 s. removeCallbacks first keeps a
     * single poll queued.
     */
    private void scheduleStatsCheck() {
        if (this.statsRunnable == null) {
            this.statsRunnable = new Runnable() {
                @Override
                public void run() {
                    if (MiniVideoView.this.remainingChecks > 0) {
                        if (MiniVideoView.this.videoView.isPlaying()) {
                            MiniVideoView.this.hideStatusViewsDelayed();
                            MiniVideoView.this.videoView.setBackgroundDrawable(null);
                            MiniVideoView.this.playState = 1;
                            MiniVideoView.this.playStartTime = System.currentTimeMillis();
                            MiniVideoView.this.appContext.getStatisticService().reportPlayStart(MiniVideoView.this.appContext, MiniVideoView.this.roomId, MiniVideoView.this.videoPath, String.valueOf(MiniVideoView.this.videoView.getVideoBitrate()), "0", MiniVideoView.this.videoView.getResolutionInline(), String.valueOf(MiniVideoView.this.playStartTime - MiniVideoView.this.requestTime), MiniVideoView.this.videoPath);
                        } else {
                            MiniVideoView.this.controller.handler.postDelayed(MiniVideoView.this.statsRunnable, 200L);
                        }

                        --MiniVideoView.this.remainingChecks;
                    }

                }
            };
        }

        this.remainingChecks = 1500;
        this.controller.handler.removeCallbacks(this.statsRunnable);
        this.controller.handler.postDelayed(this.statsRunnable, 200L);
    }

    private long requestTime;

    private void initListeners() {
        // On error: shows host-preparing text if the room is still starting, the error state if
        // video info is known, or refreshes the room when it is not. It then hides buffering and
        // stops the audio animation.
        this.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (MiniVideoView.this.videoInfo != null) {
                    if (MiniVideoView.this.videoInfo.IsIniting()) {
                        MiniVideoView.this.showHostPreparing();
                    } else {
                        MiniVideoView.this.showErrorState();
                    }
                } else {
                    MiniVideoView.this.refreshRoomOrShowError();
                }

                MiniVideoView.this.bufferingIndicator.setVisibility(GONE);
                MiniVideoView.this.stopSoundAnimation();
                return false;
            }
        });
        // The stream ending releases the player, marks playState 4 and refreshes the room, which
        // either shows host-preparing or replays.
        this.videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                MiniVideoView.this.releasePlayer();
                MiniVideoView.this.playState = 4;
                MiniVideoView.this.refreshRoomOrShowError();
            }
        });
        // Code 701 records a buffering start time and shows the indicator; 702 reports the time
        // elapsed since then and hides overlays; 10002 or 3 acquire the wake lock.
        this.videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            private long bufferStartTime = 0L;

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == 701) {
                    this.bufferStartTime = System.currentTimeMillis();
                    MiniVideoView.this.hideStatusViews();
                    MiniVideoView.this.bufferingIndicator.setVisibility(VISIBLE);
                } else if (what == 702) {
                    long bufferEnd = System.currentTimeMillis();
                    long bufferDuration = bufferEnd - this.bufferStartTime;
                    MiniVideoView.this.appContext.getStatisticService().reportBuffering(MiniVideoView.this.appContext, bufferDuration, MiniVideoView.this.roomId, MiniVideoView.this.videoPath, String.valueOf(MiniVideoView.this.videoView.getVideoBitrate()), MiniVideoView.this.videoView.getResolutionInline(), MiniVideoView.this.videoPath);
                    MiniVideoView.this.hideStatusViews();
                } else if (what == 10002 || what == 3) {
                    MiniVideoView.this.acquireWakeLock();
                }

                return false;
            }
        });
    }

    /**
     * With a network, asks RoomRequest for the current room under the RefreshRoomState tag,
     * answered in onResponse. Without one, shows the disconnected message that tap-to-retry
     * recognizes.
     */
    private void refreshRoomOrShowError() {
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.roomStateLoader.requestCurrentRoom(this.appContext, this.roomId, "RefreshRoomState");
        } else {
            this.hideStatusViews();
            this.backgroundMask.setVisibility(View.VISIBLE);
            this.statusText.setText("网络已断开，请检查网络");
            this.statusText.setVisibility(View.VISIBLE);
            this.stopSoundAnimation();
        }

    }

    /**
     * Stops the player, clears its URI and releases any wake lock. Called before restarts and on
     * detach, pause and completion.
     */
    private void releasePlayer() {
        this.videoView.stopPlayback();
        this.videoView.setUriNull();
        this.releaseWakeLock();

    }

    /**
     * Tag passed with the room refresh request and matched in onResponse.
     */
    private final String refreshTag = "RefreshRoomState";
    /**
     * Poll budget for scheduleStatsCheck: 1500 checks at 200 ms.
     */
    private final int maxChecks = 1500;
    private boolean initialized = true;

    /**
     * Resets requestTime, releases the player and replays through onUpdate. If the room is still
     * starting, it shows the host-preparing message and returns before reporting. With no video
     * info, it also sends a room refresh before onUpdate. Otherwise a play-request event is
     * reported at the end.
     */
    public void retryPlay() {
        this.requestTime = System.currentTimeMillis();
        if (this.videoView != null) {
            this.releasePlayer();
            if (this.videoInfo != null) {
                if (this.videoInfo.IsIniting()) {
                    this.showHostPreparing();
                    return;
                }
            } else {
                this.refreshRoomOrShowError();
            }
            this.onUpdate();
        }
        this.appContext.getStatisticService().reportPlayRequest(this.appContext, this.roomId, this.videoPath, String.valueOf(this.videoView.getVideoBitrate()), this.videoView.getResolutionInline());
    }

    @Override
    public boolean onResponse(boolean successful, String data, String context) {
        if (refreshTag == context) {
            if (successful) {
                ResultMsgInfo resultInfo = new ResultMsgInfo(this.appContext.getAccountService());
                EnterRoomInfo enterRoomInfo = new EnterRoomInfo();
                if (RoomRequest.parseEnterRoomInfo(data, resultInfo, enterRoomInfo)) {
                    if (enterRoomInfo.videoInfo.IsIniting()) {
                        this.videoInfo = enterRoomInfo.videoInfo;
                        this.showHostPreparing();
                    } else {
                        this.showBufferingAfterRefresh();
                    }
                } else {
                    this.showBufferingAfterRefresh();
                }
            } else {
                this.showBufferingAfterRefresh();
            }
        }
        return false;
    }


    /**
     * hideStatusViews first clears the buffering indicator, so only the mask and the text remain.
     */
    void showHostPreparing() {
        this.hideStatusViews();
        this.backgroundMask.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText("主播正在赶来的路上");
    }

    /**
     * Replays through onUpdate and restarts the poll, with the buffering indicator visible
     * meanwhile.
     */
    private void showBufferingAfterRefresh() {
        this.hideStatusViews();
        this.bufferingIndicator.setVisibility(VISIBLE);
        this.onUpdate();
        this.scheduleStatsCheck();
    }


    @Override
    public void onTick() {
        this.rescheduleStatsCheck();
    }

    @Override
    public void onNetworkChanged(NetworkInfo netWorkInfo) {
        this.handleNetworkChange(netWorkInfo);
    }


    /**
     * Opens the full-screen live room only when ClickThrottle allows. The bundle carries the
     * stream, room and image values and the category from ename, plus a soundOnlyStream flag only
     * when the current path is audio-only.
     */
    public void openFullScreenRoom(String addr_stream, String url, String image, String id, String styleType, String displayType) {
        if (ClickThrottle.isClickAllowed()) {
            Bundle bundle = new Bundle();
            bundle.putString("addrStream", addr_stream);
            bundle.putString("urlRoom", url);
            bundle.putString("urlImage", image);
            if (isSoundOnlyUrl(this.videoPath)) {
                bundle.putBoolean("soundOnlyStream", true);
            }
            bundle.putString("cate", this.ename);
            LiveRoomNavigator.startLiveRoom(this.context, id, styleType, displayType, bundle, 268435456);
        }
    }

    /**
     * Opens by room id alone, passing empty stream, room URL and image values.
     */
    public void openFullScreenRoomById(String id, String styleType, String displayType) {
        this.openFullScreenRoom("", "", "", id, styleType, displayType);
    }

    /**
     * Inflates the ViewStub once and keeps it hidden; later calls reuse the inflated view.
     */
    private void inflateSoundOnlyView() {
        if (this.soundOnlyView == null) {
            this.soundOnlyView = ((ViewStub) this.findViewById(R.id.sound_only_viewstub)).inflate();
            this.soundOnlyView.setVisibility(View.GONE);
        }

    }

    private void showSoundOnlyView() {
        this.inflateSoundOnlyView();
        this.soundOnlyView.setVisibility(View.VISIBLE);
        this.startSoundAnimation();
    }

    private void hideSoundOnlyView() {
        if (this.soundOnlyView != null) {
            if (this.soundOnlyView.getVisibility() != View.GONE) {
                this.soundOnlyView.setVisibility(View.GONE);
                this.stopSoundAnimation();
            }
        }
    }


    /**
     * Steps soundOnlyImage through MiniVideoWindowHelper.EMPTY_INT_ARRAY every 50 ms, wrapping to
     * the first frame at the end. Nothing runs while soundOnlyImage is null. Any queued frame is
     * removed before posting, so only one loop runs.
     */
    private void startSoundAnimation() {
        if (this.soundOnlyImage != null) {
            if (this.soundAnimRunnable == null) {
                this.soundAnimRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ++MiniVideoView.this.soundAnimIndex;
                        if (MiniVideoView.this.soundAnimIndex >= MiniVideoWindowHelper.EMPTY_INT_ARRAY.length) {
                            MiniVideoView.this.soundAnimIndex = 0;
                        }
                        MiniVideoView.this.soundOnlyImage.setImageResource(MiniVideoWindowHelper.EMPTY_INT_ARRAY[MiniVideoView.this.soundAnimIndex]);
                        MiniVideoView.this.handler.postDelayed(MiniVideoView.this.soundAnimRunnable, 50L);
                    }
                };
            }

            this.stopSoundAnimation();
            this.handler.postDelayed(this.soundAnimRunnable, 50L);
        }

    }

    /**
     * Cancels the pending frame, which ends the loop because each frame posts the next.
     */
    private void stopSoundAnimation() {
        this.handler.removeCallbacks(this.soundAnimRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopSoundAnimation();
        if (this.soundOnlyImage != null) {
            this.soundOnlyImage.setImageResource(0);
        }

        this.releaseWakeLock();
    }

    /**
     * Creates and acquires a lock only when none is held, so repeated info events acquire it once.
     */
    public void acquireWakeLock() {
        if (this.wakeLock == null) {
            PowerManager pm = (PowerManager) this.getContext().getSystemService("power");
            this.wakeLock = pm.newWakeLock(536870922, "MiniVideoView");
            this.wakeLock.acquire();
        }
    }

    /**
     * Releases and clears the lock so the next acquireWakeLock creates a new one; does nothing
     * when none is held.
     */
    public void releaseWakeLock() {
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }
}
