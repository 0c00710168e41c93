/*
 * Hosts the H5 player view, a control bar and a watermark label, and relays events between them
 * and an owner callback. The container registers itself as the player's state listener and routes
 * every control event through one listener, which maps integer event codes to player or owner
 * calls. A Timer fires every 300 ms, and unless the user is dragging the seek bar it posts a
 * progress refresh through a Handler, so the controls update on the Handler's thread. Player state
 * 21 triggers a data-plan check, and state 6 with an owner present pauses the player, resets the
 * time display and reports completion.
 */
package com.pridatra.videoliveplatform.h5player.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.h5player.presenter.H5PlayerDataPlanPresenter;
import com.pridatra.videoliveplatform.h5player.contract.H5PlayerDataPlanContract;
import com.pridatra.videoliveplatform.h5player.contract.H5PlayerPresenterContract;
import com.pridatra.videoliveplatform.h5player.control.H5PlayerBasicControlLayout;
import com.pridatra.videoliveplatform.model.h5player.H5PlayerItemListInfo;
import com.pridatra.videoliveplatform.room.contract.WatermarkContract;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;

import java.util.Timer;
import java.util.TimerTask;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.KeyboardUtils;

public class H5VideoPlayerContainerLayout extends MvpFrameLayout implements H5PlayerDataPlanContract.View2, VideoPlayerLayout.PlayerStateChangedListener {

    private tv.panda.videoliveplatform.AppServices app;

    private H5PlayerPresenterContract.View2 playerView;
    private WatermarkContract.WatermarkView labelView;
    private H5PlayerBasicControlLayout controlLayout;
    private ShortVideoPlayerCallback ownerControlListener;

    private boolean fullScreen = false;

    /**
     * Started during construction and stopped only by hideLoading().
     */
    protected Timer progressTimer;
    protected ProgressTimerTask progressTask;
    /**
     * Set by the control layout's onLoadComplete and cleared when the player reports state 1 or
     * 23. While it is set, timer ticks skip the progress refresh so the bar does not jump under
     * the user's drag.
     */
    private boolean userSeeking = false;

    /**
     * The Handler is bound to the thread that constructs the view, so posted progress updates run
     * there rather than on the Timer thread.
     */
    Handler handler = new Handler();

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public H5PlayerDataPlanContract.Presenter getPresenter() {
        return (H5PlayerDataPlanContract.Presenter) super.getPresenter();
    }

    public H5VideoPlayerContainerLayout(@NonNull Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public H5VideoPlayerContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public H5VideoPlayerContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    public H5PlayerDataPlanContract.Presenter newPresenter(){
        return new H5PlayerDataPlanPresenter(app);
    }

    public int getLayoutResId(){
        return R.layout.room_layout_panda_h5_player_container;
    }

    public void initView(@LayoutRes int layoutId) {
        app = (tv.panda.videoliveplatform.AppServices) getContext().getApplicationContext();

        inflate(getContext(), layoutId, this);

        playerView = (H5PlayerPresenterContract.View2) findViewById(R.id.layout_h5_video_player);
        // Registers this container as the player's state listener, so every player setState call
        // reaches onPlayerStateChanged.
        playerView.setPlayerStateChangedListener(this);

        labelView = (WatermarkContract.WatermarkView) findViewById(R.id.layout_short_video_video_label);
        controlLayout = (H5PlayerBasicControlLayout) findViewById(R.id.layout_h5_basic_control);

        startProgressTimer();
        setProgressBarControlListener(new ShortVideoDataCallback() {
            @Override
            public void onLoadPage(final int progress, final boolean commit) {
                if (null != playerView) {
                    long duration = playerView.getDuration();
                    // Converts a percentage into milliseconds and clamps it to [0, duration]; for
                    // example, progress 25 with a duration of 200000 gives 50000.
                    long pos = progress * playerView.getDuration() / 100;
                    if (pos <= 0) {
                        pos = 0;
                    }
                    if (pos >= duration) {
                        pos = duration;
                    }
                    // With commit set, only the bar is redrawn at that position. Without it, the
                    // player seeks there.
                    if (commit) {
                        if (null != controlLayout && null != playerView) {
                            controlLayout.updateProgress(pos, duration);
                        }
                    } else {
                        playerView.setLine((int) pos);
                    }
                }
            }

            @Override
            public void onLoadComplete() {
                userSeeking = true;
            }

            @Override
            public void onLoadError() {

            }
        });
        // One listener is given to both the player view and the control layout. Only the event
        // codes handled below have any effect.
        setPandaPlayerEventListener(new PandaPlayerContainerLayout.PandaPlayerEventListener() {

            @Override
            public void onTimestampChanged(long timestamp) {
            }

            @Override
            public void onRetryRequested() {
            }

            @Override
            public void onVideoLineChanged(int lineIndex, String lineName) {
            }

            @Override
            public void onStreamTypeChanged(int streamType, String streamName) {
            }

            @Override
            public DanmuSettingsDialog.DanmuSettingsListener getDanmuSettingsListener() {
                return null;
            }

            @Override
            public VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener() {
                // Line selection is routed back to the player view, which returns itself as the
                // listener.
                return playerView.getVideoLineSettingsListener();
            }

            @Override
            public void onPlayerEvent(int event) {
                switch (event) {
                    // Codes 0 and 16 close the room through the owner, passing false and true
                    // respectively; nothing happens when no owner is set.
                    case 0:
                        if(null != ownerControlListener) {
                            ownerControlListener.closeLiveRoom(false);
                        }
                        break;
                    case 1:
                        if (null != ownerControlListener) {
                            ownerControlListener.toggleFullScreenState(!fullScreen);
                        }
                        break;
                    case 2:
                        KeyboardUtils.hideKeyboard(getContext());
                        // Passes the current fullscreen flag to the control layout after hiding
                        // the soft keyboard.
                        controlLayout.onFullscreenClick(fullScreen);
                        break;
                    case 4:
                        if (null != ownerControlListener) {
                            ownerControlListener.toggleFullScreenState(true);
                        }
                        break;
                    case 5:
                        playerView.resume();
                        break;
                    case 6:
                        playerView.pause();
                        break;
                    case 7:
                        // On the player this stops playback and replays the stored uri from the
                        // current position.
                        playerView.showControls();
                        break;
                    case 13:
                        if (null != ownerControlListener) {
                            ownerControlListener.toggleFullScreenState(false);
                        } else {
                            // When no owner is set, event 13 leaves fullscreen locally instead.
                            setFullscreen(false);
                        }
                        break;
                    case 16:
                        if (null != ownerControlListener) {
                            ownerControlListener.closeLiveRoom(true);
                        }
                        break;
                    case 20:
                        // On the player this pauses and enters state 2, but only from states that
                        // allow it.
                        playerView.showLoading();
                        break;
                    case 31:
                        if (null != ownerControlListener) {
                            ownerControlListener.playNext();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setProgressBarControlListener(ShortVideoDataCallback listener) {
        controlLayout.setProgressBarControlListener(listener);
    }

    public void setPandaPlayerEventListener(final PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        // The player view is set first, then the control layout, both with the same listener.
        playerView.setPandaPlayerEventListener(listener);
        controlLayout.setPandaPlayerEventListener(listener);
    }

    @Override
    public void setOwnerControlListener(final ShortVideoPlayerCallback listener) {
        ownerControlListener = listener;
        controlLayout.setOwnerControlListener(listener);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        fullScreen = fullscreen;
        playerView.setFullscreen(fullscreen);
        controlLayout.setFullscreen(fullscreen);
        labelView.setFullscreen(fullScreen);
        // In fullscreen the label fills the parent; otherwise its height is the miniplayer
        // dimension and its width stays full.
        if(fullScreen){
            labelView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            labelView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        }else{
            labelView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.liveroom_miniplayer_size);
            labelView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void showControls() {
        if(null != playerView){
            // Delegates to the player's hideControls, which replays through the presenter only
            // when the player is in state 2.
            playerView.hideControls();
        }
    }

    @Override
    public void hideControls() {
        if(null != playerView){
            // Delegates to the player's showLoading, which pauses playback.
            playerView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        // Releases the player, stops the controls and cancels the timer; progress stops refreshing
        // until startProgressTimer runs again.
        if(null != playerView){
            playerView.hideLoading();
        }
        if(null != controlLayout){
            controlLayout.onStop();
        }
        stopProgressTimer();
    }

    public long getCurrentPosition() {
        if(null != playerView) {
            return playerView.getCurrentPosition();
        }else{
            return -1;
        }
    }

    protected void startProgressTimer() {
        // Cancelling any earlier timer first means repeated calls leave only one timer running.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        // No initial delay and a 300 ms period, so the controls refresh about three times a
        // second.
        progressTimer.schedule(progressTask, 0, 300);
    }

    private void stopProgressTimer() {
        if(null != progressTimer){
            progressTimer.cancel();
        }
        if(null != progressTask){
            progressTask.cancel();
        }
    }

    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, and the post moves the actual refresh onto
            // the Handler's thread.
            if(!userSeeking) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        controlLayout.onPlayStateChanged(playerState);
        // A state of 1 or 23 from the player ends a user seek, so timer refreshes resume.
        if(playerState == 1 || playerState == 23) {
            userSeeking = false;
        }
        if(playerState == 21){
            // State 21 is set on each fresh load, so the data-plan watermark is checked again for
            // every new stream.
            updateDataPlanState(getPresenter().isUsingDataPlan());
        }
        if(playerState == 6 && null != ownerControlListener){
            // pause() must run before getLastDuration(), because pause() records that duration.
            // The time display is then reset to 0 of that duration before completion is reported.
            playerView.pause();
            controlLayout.updateTime(0, playerView.getLastDuration());
            ownerControlListener.playCompletion();
        }
    }

    @Override
    public void setPlayerItem(H5PlayerItemListInfo.H5PlayerItem item) {
        if(null != controlLayout){
            controlLayout.setPlayerItem(item);
            controlLayout.refreshControls();
        }
        if (null != playerView && null != playerView.getPresenter()) {
            // Asks the player's presenter to play the item unmuted with a seek of -1; the item
            // must not be null, because its url is read here.
            playerView.getPresenter().play(item.url, false, -1);
        }
    }

    @Override
    public void setProgressVisible(final boolean show){
        if(null != controlLayout){
            controlLayout.setControlsShown(show);
        }
    }

    private void updateDataPlanState(final boolean dataPlanInUse) {
        if (dataPlanInUse) {
            labelView.setWatermarkVisible(true);
            // The presenter is told to activate the data plan only when it reports one in use;
            // otherwise the watermark is just hidden.
            getPresenter().activateDataPlan();
        } else {
            labelView.setWatermarkVisible(false);
        }
    }

    private void updateProgress() {
        if (null != playerView) {
            long curPosMs = playerView.getCurrentPosition();
            long durationMs = playerView.getDuration();
            // Skips the update while the duration is unknown (0 or less), so the bar never divides
            // by a missing duration.
            if (durationMs > 0 && null != controlLayout) {
                controlLayout.updateProgress(curPosMs, durationMs);
            }
        }
    }
}
