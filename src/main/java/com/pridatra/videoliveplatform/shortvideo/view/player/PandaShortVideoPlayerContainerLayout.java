/*
 * Hosts a short-video player with its watermark label, danmu overlay and basic control bar,
 * inflating them from one layout and wiring one shared event listener and a progress listener into
 * the child views. Player events and state changes come back through callbacks. They are turned
 * into calls on the children, on a lazily created ShortVideoDMPlayer that drives danmu alongside
 * the video, and on the owner callback for fullscreen, closing and completion. A Timer task
 * started during inflation posts progress updates to a Handler every 300 ms, and skips them while
 * the shared isSeeking flag is set. showVideo stores the current VideoItem, which replay,
 * showDanmakuList and onAttachedToWindow depend on. hideLoading releases the danmu player and
 * control bar and stops the timer.
 */
package com.pridatra.videoliveplatform.shortvideo.view.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.room.contract.DanmuContract;
import com.pridatra.videoliveplatform.room.contract.WatermarkContract;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoLabelLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSettingsDialog;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoContract;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoPlayContract;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoPlayerContract;
import com.pridatra.videoliveplatform.shortvideo.control.ShortVideoBasicControlLayout;
import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;
import com.pridatra.videoliveplatform.shortvideo.layoutmanager.MobileDataPlayGuard;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.playback.ShortVideoDMPlayer;
import com.pridatra.videoliveplatform.shortvideo.presenter.ShortVideoPresenter;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.KeyboardUtils;
import tv.panda.videoliveplatform.AppServices;

public class PandaShortVideoPlayerContainerLayout extends MvpFrameLayout
        implements VideoPlayerLayout.PlayerStateChangedListener, ShortVideoContract.View2 {

    private AppServices app;
    private WatermarkContract.WatermarkView videoLabel;
    /** 播放器 */
    private ShortVideoPlayerContract.View2 videoPlayer;
    /** 弹幕 */
    private DanmuContract.DanmuView danmuLayout;
    /** 基本控制 */
    private ShortVideoPlayContract.View2 basicControl ;

    /**
     * Playback mode, which is public and also set through setPlaybackMode. Mode 0 turns off the
     * size changes in adjustLayoutSize; any other value lets that method set a 16:9 or
     * match-parent height.
     */
    public int playbackMode = 1;

    /**
     * Owner callback for closing, fullscreen toggling and completion, also handed to the control
     * bar. It may be null, so every call on it is guarded by a null check.
     */
    private ShortVideoPlayerCallback ownerControlListener;

    private PandaPlayerContainerLayout.PandaPlayerEventListener playerListener;
    /** 弹幕播放的插件 */
    private ShortVideoDMPlayer danmuPlayer;
    /**
     * Created once in initDanmuHelper and kept when danmuPlayer is released, so a recreated danmu
     * player reuses the same callback.
     */
    private ShortVideoDMPlayer.PlaybackListener danmuCbk;
    /**
     * While true, events 5 and 7 leave the video's paused or playing state as it is.
     */
    private boolean isPlayerLocked = false;

    /**
     * Written only by setCommentsEnabled. It decides the layout height, the send control state on
     * event 2, and whether completion is reported to the owner.
     */
    private boolean isFullscreen = false;

    /**
     * Item last passed to showVideo with a non-null value. replay, showEmptyView, showDanmakuList
     * and onAttachedToWindow all read it.
     */
    private VideoItem vodRoomInfo;

    /**
     * Returned to the child views through PlayerEventListener.getVideoSourceType and changed by
     * setVideoSourceType.
     */
    private int videoSourceType = 1;

    /**
     * Receives every player state after this layout has handled it.
     */
    private OnPlayerStateChangedListener stateChangedListener;

    public interface OnPlayerStateChangedListener{
        void onStateChanged(int state) ;
    }

    public interface PlayerEventListener extends PandaPlayerContainerLayout.PandaPlayerEventListener {
        int getVideoSourceType() ;
    }

    public PandaShortVideoPlayerContainerLayout(Context context) {
        super(context);
        // Every constructor inflates the children at once, so the child views and the progress
        // timer exist as soon as the object is built.
        initView(getLayoutResId());
    }

    public PandaShortVideoPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public PandaShortVideoPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public ShortVideoContract.Presenter getShortVideoPresenter() {
        // Casts the base presenter, which createPresenter builds through newPresenter.
        return (ShortVideoContract.Presenter) super.getPresenter();
    }

    public ShortVideoContract.Presenter newPresenter() {
        return new ShortVideoPresenter(app);
    }

    public int getLayoutResId() {
        return R.layout.room_layout_panda_short_video_player_container;
    }

    public void initView(@LayoutRes int layoutId) {
        // The application context must implement AppServices, or this cast throws.
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), layoutId, this);
        // The layout resource must supply these ids with views that implement the contract types,
        // or the casts fail. showVideo and playLiveUrl further cast the views to concrete layout
        // classes.
        videoPlayer = (ShortVideoPlayerContract.View2) findViewById(R.id.layout_short_video_video_player);
        // Registers this layout so that onPlayerStateChanged receives the player's state changes.
        videoPlayer.setPlayerStateChangedListener(this);
        videoLabel = (WatermarkContract.WatermarkView) findViewById(R.id.layout_short_video_video_label);
        danmuLayout = (DanmuContract.DanmuView) findViewById(R.id.layout_short_video_danmu);
        basicControl = (ShortVideoPlayContract.View2) findViewById(R.id.layout_short_video_basic_control);
        startProgressTimer();//开始定时器，保持控制条进度与播放进度同步

        setProgressBarControlListener(new ShortVideoDataCallback() {
            @Override//移动控制条
            public void onLoadPage(int percent, boolean isBack) {
                if(videoPlayer != null) {
                    // Maps a bar percentage to a position. For example, percent 40 with a duration
                    // of 200000 gives 40 * 200000 / 100 = 80000, then the result is clamped to
                    // 0..duration. The product is computed in long because getDuration returns
                    // long.
                    long duration = videoPlayer.getDuration();
                    long newPosition = percent * videoPlayer.getDuration() / 100;

                    if(newPosition <= 0){
                        newPosition = 0;
                    }
                    if(newPosition >= duration){
                        newPosition = duration;
                    }

                    // With isBack set, only the displayed progress moves. Otherwise the video and,
                    // if present, the danmu player are both sought to the new position.
                    if(isBack){
                        if(basicControl != null && videoPlayer != null){
                            basicControl.updateProgress(newPosition,duration);
                        }
                    }else {
                        videoPlayer.seekTo((int)newPosition);
                        if(danmuPlayer != null){
                            danmuPlayer.seekTo((int)newPosition);
                        }
                    }
                }
            }

            @Override
            public void onLoadError() {
            }

            @Override//移动控制条完成
            public void onLoadComplete() {
                // Stops the timer from updating progress until onPlayerStateChanged sees state 1
                // or 23 and clears the flag, so the timer does not overwrite the bar meanwhile.
                isSeeking = true;
            }
        });

        // One listener instance is shared by the player and the control bar. Only onPlayerEvent,
        // getVideoSourceType and the two settings getters do any work.
        setPandaPlayerEventListener(new PlayerEventListener() {
            @Override
            public int getVideoSourceType() {
                return videoSourceType;
            }

            @Override
            public void onTimestampChanged(long timestamp) {

            }

            @Override
            public void onVideoLineChanged(int lineId, String streamType) {

            }

            @Override
            public void onStreamTypeChanged(int lineId, String streamType) {

            }

            @Override
            public void onRetryRequested() {

            }

            @Override
            public void onPlayerEvent(int eventType) {
                // Event codes map to actions: 0 and 16 close the room with false and true, 1 flips
                // fullscreen, 4 and 13 ask to enter and leave it, 5 and 7 pause and resume unless
                // locked, 6 replays, 10 shows danmu and 20 shows the loader. Other codes are
                // ignored.
                switch (eventType) {
                    case 0:
                        if (ownerControlListener != null) {
                            ownerControlListener.closeLiveRoom(false);
                        }
                        break;
                    case 1:
                        //全屏
                        if(ownerControlListener != null){
                            ownerControlListener.toggleFullScreenState(!isFullscreen);
                        }
                        break;
                    case 2:
                        KeyboardUtils.hideSoftKeyboard(getContext());
                        // The send control is enabled only while in fullscreen.
                        basicControl.setSendEnabled(isFullscreen);
                        break;
                    case 4:
                        if (ownerControlListener != null) {
                            ownerControlListener.toggleFullScreenState(true);
                        }
                        break;
                    case 5:
                        if (!isPlayerLocked) {
                           videoPlayer.pause() ;
                        }
                        break;
                    case 6:
                        videoPlayer.replay();
                        break;
                    case 7:
                        if (!isPlayerLocked) {
                            videoPlayer.resume() ;
                        }
                        if (danmuPlayer != null) {
                            // Danmu restarts whether or not the video was resumed.
                            danmuPlayer.restart();
                        }
                        break;
                    //弹幕显示
                    case 10:
                        danmuLayout.setDanmuVisible(true);
                        break;
                    case 13:
                        if (ownerControlListener != null) {
                            ownerControlListener.toggleFullScreenState(false);
                        }
                        // Besides asking the owner, this clears the local fullscreen flag and
                        // resizes straight away.
                        setCommentsEnabled(false);
                        break;
                    case 16:
                        if (ownerControlListener != null) {
                            ownerControlListener.closeLiveRoom(true);
                        }
                        break;
                    case 20:
                        videoPlayer.showLoading();
                        break;
                    default:
                        break;
                }
            }

            //设置
            @Override
            public DanmuSettingsDialog.DanmuSettingsListener getDanmuSettingsListener() {
                return danmuLayout.getDanmuSettingsListener();
            }

            @Override
            public VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener() {
                return videoPlayer.getVideoLineSettingsListener();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once attached the view has layout params, so the 16:9 or full size is applied here.
        // Danmu is also requested again for an item stored before attachment or before a reattach.
        adjustLayoutSize(isFullscreen);
        //设置弹幕view
        if(vodRoomInfo != null) {
            loadDanmu(vodRoomInfo);
        }
    }

    public void initDanmuHelper() {
        // Both objects are created lazily and at most once each. hideLoading nulls danmuPlayer, so
        // the next call builds a fresh player with the existing callback.
        if (danmuCbk == null) {
            danmuCbk = new DanmuCallback(this);
        }
        if (danmuPlayer == null) {
            danmuPlayer = new ShortVideoDMPlayer(danmuCbk);
        }
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        playerListener = listener;
        videoPlayer.setPandaPlayerEventListener(listener);
        basicControl.setPandaPlayerEventListener(listener);
    }

    @Override
    public void setOwnerControlListener(ShortVideoPlayerCallback listener) {
        ownerControlListener = listener;
        basicControl.setOwnerControlListener(listener);
    }


    void setProgressBarControlListener(ShortVideoDataCallback listener) {
        basicControl.setProgressBarControlListener(listener);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // The control bar sees every state first; the later steps act only on specific codes.
        basicControl.updatePlayerState(playerState);
        // States 1 and 23 end a seek and let the progress timer update again.
        if (playerState == 1 || playerState == 23) {
            isSeeking = false;
        }
        // State 21 refreshes the mobile-data watermark and the label.
        if (playerState == 21) {
            updateDataPlanLabel(((ShortVideoContract.Presenter) getPresenter()).isDataPlanInUse());
            updateLiveLabel();
        }
        if (playerState == 6) {
            // Completion is reported to the owner only outside fullscreen.
            if (!isFullscreen&&ownerControlListener!=null) {
                ownerControlListener.playCompletion();
            }
        }
        // Danmu follows the player: state 1 clears its state, 21 holds it, 23 releases the hold
        // and 12 leaves it untouched. Any other state, completion included, finishes it.
        if (danmuPlayer != null) {
            if (playerState == 1) {
                danmuPlayer.clearStates();
            } else if (playerState == 21) {
                danmuPlayer.hold();
            } else if (playerState == 23) {
                danmuPlayer.releaseHold();
            } else if (playerState != 12) {
                danmuPlayer.finish();
            }
        }
        if(stateChangedListener != null){
            stateChangedListener.onStateChanged(playerState);
        }
    }


    @Override
    public void showVideo(VideoItem roomInfo) {
        ((VideoLabelLayout) videoLabel).setVisibility(View.VISIBLE);
        ((ShortVideoDanmuLayout) danmuLayout).setVisibility(View.VISIBLE);
        ((ShortVideoBasicControlLayout) basicControl).setVisibility(View.VISIBLE);

        // A null item only makes the overlays visible and keeps the previous item.
        if (roomInfo != null) {
            vodRoomInfo = roomInfo;

            if (danmuPlayer != null) {
                // The existing danmu player is reset before danmu for the new item is requested.
                danmuPlayer.reset();
            }
            loadDanmu(vodRoomInfo);
            basicControl.setVideoItem(roomInfo);
            videoPlayer.setVideo(roomInfo);
            // The danmu overlay is shown only when the item has a non-empty barrage URL.
            danmuLayout.setDanmuVisible(!TextUtils.isEmpty(roomInfo.barrage_url));
        }
    }

    @Override
    public void showDanmakuList(DanmakuList dmData) {
        // Needs vodRoomInfo from showVideo. Its play and barrage start and end times are passed to
        // the danmu player as its range before the data.
        if (danmuPlayer != null) {
            danmuPlayer.setRange(vodRoomInfo.play_stime, vodRoomInfo.play_etime
                    , vodRoomInfo.barrage_stime, vodRoomInfo.barrage_etime);
            danmuPlayer.setData(dmData);
        }
    }

    @Override
    public void setCommentsEnabled(boolean enabled) {
        // Stores the fullscreen flag, resizes this layout and passes the flag to all four child
        // views.
        isFullscreen = enabled;
        adjustLayoutSize(isFullscreen);
        videoPlayer.setFullscreen(enabled);
        videoLabel.setFullscreen(enabled);
        danmuLayout.setFullscreen(enabled);
        basicControl.setFullscreen(enabled);
    }

    private void adjustLayoutSize(boolean isFullScreen) {
        // Mode 0 leaves the layout params untouched.
        if (playbackMode != 0) {
            if (!isFullScreen) {
                // 非全屏时按 16:9 计算高度
                int width;
                // Takes widthPixels in portrait and heightPixels in landscape, so the inline
                // height is based on the same screen side in both orientations.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = getResources().getDisplayMetrics().widthPixels;
                } else {
                    width = getResources().getDisplayMetrics().heightPixels;
                }
                // Uses integer division: a 1080-pixel side gives 1080 * 9 / 16 = 607 pixels.
                final int height = width * 9 / 16;
                // Relies on getLayoutParams returning the params given by the parent.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = height;
                setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
            }
        }
    }

    @Override
    public void showStyledText(SpannableStringBuilder stringBuilder, @ColorInt int color) {
        // Styled text is shown as a danmu in the given color.
        danmuLayout.addDanmuSpan(stringBuilder, new DanmuMsgConf(0, "0", "0", color));
    }

    public String getSendTextColor() {
        return "";
    }

    @Override
    public void clearComments() {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        danmuLayout.showDanmuPanel();
        if (danmuPlayer != null) {
            danmuPlayer.resume();
        }
    }

    /**
     * Pauses danmu, shows the player's loader and hides the danmu panel; the video itself is not
     * paused here.
     */
    public void pausePlayback() {
        if (danmuPlayer != null) {
            danmuPlayer.pause();
        }
        if (videoPlayer != null) {
            videoPlayer.showLoading();
        }
        danmuLayout.hideDanmuPanel();
    }

    @Override
    public void showLoading() {
        if (videoPlayer != null) {
            videoPlayer.hideLoading();
        }
        if (basicControl != null) {
            basicControl.resetControls();
        }
    }

    @Override
    public void hideLoading() {
        // The danmu player is released and nulled so the next loadDanmu builds a new one. The
        // progress timer stays stopped until startProgressTimer runs again.
        if (danmuPlayer != null) {
            danmuPlayer.release();
            danmuPlayer = null;
        }
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
        if (danmuLayout != null) {
            danmuLayout.clearDanmuView();
        }
        if (basicControl != null) {
            basicControl.release();
        }
        stopProgressTimer();
    }

    public void replay() {
        if (basicControl != null) {
            // replay prepares the controls before playback, while showEmptyView notifies them
            // after. Both start vodRoomInfo with the same arguments and start danmu playback.
            basicControl.prepareForPlay();
        }
        if (videoPlayer != null && videoPlayer.getPresenter() != null) {
            videoPlayer.getPresenter().playVideo(vodRoomInfo, false, -1);
        }
        if (danmuPlayer != null) {
            danmuPlayer.startPlayback();
        }
    }

    @Override
    public void showEmptyView() {
        if (videoPlayer != null && videoPlayer.getPresenter() != null) {
            videoPlayer.getPresenter().playVideo(vodRoomInfo, false,-1);
        }
        if (basicControl != null) {
            basicControl.onPlayStarted();

        }
        if (danmuPlayer != null) {
            danmuPlayer.startPlayback();
        }
    }

    @Override
    public void showCommentCount(int totalAmount) {
        if (videoPlayer != null) {
            // Seeks the video and danmu to the same value so they stay aligned.
            videoPlayer.seekTo(totalAmount);
        }
        if (danmuPlayer != null) {
            danmuPlayer.seekTo(totalAmount);
        }
    }

    public long getCurrentPosition() {
        // Returns -1 when there is no player.
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : -1;
    }

    /**
     * 用于标记播放模式
     */
    public void setPlaybackMode(int mode) {
        playbackMode = mode;
    }

    /**
     * 判断用户是否正在拖动控制条
     */
    private boolean isSeeking = false;
    /**
     * 进度刷新间隔，毫秒
     */
    protected static final long startTimer = 300L;

    /**
     * 进度定时器
     */
    protected Timer progressTimer;
    /**
     * Task of the current timer. Both are replaced on each start, because a cancelled Timer cannot
     * schedule again.
     */
    protected ProgressTimerTask progressTimerTask;
    /**
     * Bound to the looper of the thread that constructs the view. The timer task posts to it so
     * that view updates leave the Timer thread.
     */
    Handler handler = new Handler();

    /**
     * 更新进度条和时间
     */
    protected void startProgressTimer() {
        // Cancels any running timer first, so two tasks never update progress at the same time.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimerTask = new ProgressTimerTask();
        // The first run is immediate, then it repeats every 300 ms.
        progressTimer.schedule(progressTimerTask, 0, startTimer);

    }

    /**
     * 取消进度定时器
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
        }
    }

    private void updateProgress() {
        if(videoPlayer != null){
            // Runs through the handler. The same position feeds the control bar and the danmu
            // player, cast to int for the latter.
            long current = videoPlayer.getCurrentPosition();
            if (basicControl != null) {
                basicControl.updateProgress( current, videoPlayer.getDuration());
            }
            if(danmuPlayer != null){
                danmuPlayer.syncPosition((int)current);
            }
        }
    }

    private void updateDataPlanLabel(boolean isMobliePlaying){
        // On mobile data this shows the watermark, asks the presenter for data-plan details and
        // reports a statistic event with value 1; otherwise it hides the watermark.
        if(isMobliePlaying){
            videoLabel.setWatermarkVisible(true);
            ((ShortVideoContract.Presenter) getPresenter()).queryDataPlan();
            if(app != null) {
                app.getStatisticService().reportEvent(app, null, "10169", null, "1");
            }
        }else {
            videoLabel.setWatermarkVisible(false);
        }
    }

    private void updateLiveLabel() {
        // Acts only when no data plan is in use. The label is enabled, and value 2 reported, when
        // MobileDataPlayGuard allows free play for the current stream URL.
        if(getPresenter() != null && !((ShortVideoContract.Presenter) getPresenter()).isDataPlanInUse()) {
            if (getContext() != null && videoPlayer != null && MobileDataPlayGuard.isFreePlayAllowed(getContext(), videoPlayer.getStreamUrl())) {
                videoLabel.setWatermarkEnabled(true);
                if(app != null) {
                    app.getStatisticService().reportEvent(app, null, "10169", null, "2");
                }
            } else{
                videoLabel.setWatermarkEnabled(false);
            }
        }
    }

    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Skips the whole tick while seeking, so nothing is posted to the handler.
            if (PandaShortVideoPlayerContainerLayout.this.isSeeking) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            });

        }
    }

    //---------------------- helper ----------------------//

    //-------------------弹幕-------------------------------
    private static class DanmuCallback implements ShortVideoDMPlayer.PlaybackListener {
        /**
         * Held weakly so the danmu player, which keeps this callback, does not keep the layout
         * alive. Calls made after the layout is collected do nothing.
         */
        private WeakReference<PandaShortVideoPlayerContainerLayout> layoutRef;

        public DanmuCallback(PandaShortVideoPlayerContainerLayout layout) {
            layoutRef = new WeakReference<PandaShortVideoPlayerContainerLayout>(layout);
        }

        @Override
        public void onPlayVideo(String msg) {
            // Each message from the danmu player goes to the presenter's addDanmaku with -1.
            PandaShortVideoPlayerContainerLayout layout = null;
            if (layoutRef != null) {
                layout = layoutRef.get();
            }
            if (layout != null) {
                ((ShortVideoContract.Presenter) layout.getPresenter()).addDanmaku(msg, -1);
            }
        }

        @Override
        public void onReset() {
            PandaShortVideoPlayerContainerLayout layout = null;
            if (layoutRef != null) {
                layout = layoutRef.get();
            }
            if (layout != null) {
                // After a reset, danmu scrolling is switched back on.
                layout.danmuLayout.setDanmuScrolling(true);
            }
        }
    }

    //------------------helper--------------------------
    private void loadDanmu(VideoItem roomData) {
        // Items without a barrage URL load nothing and create no danmu player.
        if (TextUtils.isEmpty(roomData.barrage_url)) {
            return;
        }
        // Without a presenter, nothing is created or loaded.
        if (getPresenter() != null) {
            initDanmuHelper();
            ((ShortVideoContract.Presenter) getPresenter()).loadDanmaku(roomData.barrage_url);
        }
    }

    /**
     * Plays a stream URL directly with the three overlays hidden, bypassing the VideoItem path.
     * vodRoomInfo and the danmu player are left as they are.
     */
    public void playLiveUrl(String url) {
        ((VideoLabelLayout) videoLabel).setVisibility(View.GONE);
        ((ShortVideoDanmuLayout) danmuLayout).setVisibility(View.GONE);
        ((ShortVideoBasicControlLayout) basicControl).setVisibility(View.GONE);

        if (basicControl != null) {
            basicControl.prepareForPlay();
        }
        if (videoPlayer != null && videoPlayer.getPresenter() != null) {
            videoPlayer.getPresenter().playStream(url, true,-1);
        }
    }

    public void setVideoSourceType(int videoSource) {
        videoSourceType = videoSource;
    }

    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener){
        stateChangedListener = listener;
    }

    /**
     * Removes the listener, so later states are not forwarded.
     */
    public void clearPlayerStateListener(){
        stateChangedListener = null;
    }
}
