package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.contract.PlayerControlContract;
import com.pridatra.videoliveplatform.room.presenter.VideoPlayerPresenter;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.ufo.contract.UfoVideoPlayerContract;

import tv.danmaku.ijk.media.player.widget.media.IRenderView;

/**
 * Regular live player that steps aside while the game stream is shown. See onPlayerStateChanged.
 */
public class UfoVideoPlayerLayout extends VideoPlayerLayout implements UfoVideoPlayerContract.UfoVideoPlayerView {

    @Override
    public PlayerControlContract.PlayerControlPresenter createPresenter() {
        return buildPresenter();
    }

    public UfoVideoPlayerLayout(Context context) {
        super(context);
    }

    public UfoVideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UfoVideoPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public PlayerControlContract.PlayerControlPresenter buildPresenter() {
        return new VideoPlayerPresenter(appContext, activity, playerEventListener);
    }

    @Override
    public VideoPlayerPresenter getPresenter() {
        return (VideoPlayerPresenter) super.getPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_video_player_ufo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch-down asks for fullscreen. Returning super's result leaves touch interception
        // unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (liveRoomListener != null) {
                liveRoomListener.onFullscreenChanged(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void showLoading() {
        inBackground = false;
        // Playback restarts only for playerState -1 or 2, while visible and with a presenter.
        // Otherwise only the background flag is cleared.
        if ((playerState == -1 || playerState == 2)
                && getVisibility() == View.VISIBLE && getPresenter() != null) {
            getPresenter().onPlayerStop();
        }
    }

    @Override
    public void hideLoading() {
        inBackground = true;
        stopPlayer();
    }

    @Override
    public void onPlayerStateChanged(int state) {
        // 3: the game stream takes over, 0: back to the normal live stream
        if (3 == state) {
            setVisibility(View.GONE);
            stopPlayer();
        } else if (state == 0) {
            setVisibility(View.VISIBLE);

            resetPlayer();
        }
    }

    @Override
    public void showPlayUrl(String url, boolean isSounly, boolean isLowDelay) {
        // Ignored when playerState is 1. When room info exists, its FLV address replaces the given
        // URL and is stored as the current stream. The sound-only and low-delay flags are always
        // passed as false.
        if (1 != playerState) {
            if (roomInfo != null) {
                url = roomInfo.mInfoExtend.videoInfo.flvAddr;
                roomInfo.mCurrentStreamAddr = url;
            }

            videoView.setRender(2);
            applyFixedAspectRatio();

            super.showPlayUrl(url, false, false);
        }
    }

    @Override
    public void stopPlayer() {
        // With playerState 2 the player keeps running, which also affects hideLoading and game
        // state 3.
        if (2 != playerState) {
            super.stopPlayer();
        }
    }

    private void applyFixedAspectRatio() {
        IRenderView renderView = videoView.getRenderView();
        // Skipped if the render view does not exist yet.
        if (renderView != null) {
            renderView.setAspectRatio(1);
        }
    }

}
