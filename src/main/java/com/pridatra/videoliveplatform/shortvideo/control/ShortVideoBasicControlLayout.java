package com.pridatra.videoliveplatform.shortvideo.control;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoPlayContract;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import java.util.Locale;

/**
 * The room's basic controls (fullscreen layer, lock) with the short-video bar
 * ({@link ShortVideoNormalControlLayout}) in place of the room's normal control.
 */
public class ShortVideoBasicControlLayout extends BasicControlLayout implements ShortVideoPlayContract.View2 {

    private ShortVideoNormalControlLayout shortControl;
    private ShortVideoPlayerCallback ownerControlListener;

    public ShortVideoBasicControlLayout(Context context) {
        super(context);
    }

    public ShortVideoBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(@LayoutRes int res) {
        super.initView(res);
        findViewById(R.id.layout_normal_control).setVisibility(View.GONE);
        shortControl = new ShortVideoNormalControlLayout(getContext());
        addView(shortControl);
    }

    @Override
    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        super.setPandaPlayerEventListener(listener);
        shortControl.setPandaPlayerEventListener(listener);
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        super.setFullscreen(isFullscreen);
        shortControl.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setVideoItem(VideoItem item) {
        shortControl.setVideoItem(item);
    }

    @Override
    public void setOwnerControlListener(ShortVideoPlayerCallback controlListener) {
        ownerControlListener = controlListener;
    }

    @Override
    public void setProgressBarControlListener(ShortVideoDataCallback controlListener) {
        shortControl.setProgressBarControlListener(controlListener);
    }

    /** Positions in milliseconds; the bar runs 0-100. */
    @Override
    public void updateProgress(long currentPosition, long duration) {
        shortControl.setProgress(duration > 0 ? (int) (currentPosition * 100 / duration) : 0);
        shortControl.updatePlayTime(formatTime(currentPosition), formatTime(duration));
    }

    private static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void showControls() {
        shortControl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControls() {
        shortControl.setVisibility(View.GONE);
    }

    @Override
    public void updatePlayerState(int playerState) {
        shortControl.setPlayState(playerState);
    }

    @Override
    public void resetControls() {
        updateProgress(0, 0);
    }

    @Override
    public void release() {
        resetControls();
        shortControl.setVideoItem(null);
    }

    @Override
    public void prepareForPlay() {
        shortControl.setPlayState(1);
    }

    @Override
    public void onPlayStarted() {
        shortControl.setPlayMode(0);
        showControls();
    }
}
