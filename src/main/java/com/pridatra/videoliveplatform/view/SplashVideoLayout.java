/*
 * Plays a splash video over a cover image and reports what happens to a VideoEventListener as
 * integer codes: 2 when prepared, 0 on error, 3 on completion and 1 when the skip area is clicked.
 * init builds a VideoView from the application context, places it in the container and wires its
 * callbacks. showVideo sets the listener, resets the cover, skip and ad-tip views, and sets the
 * video path. Once prepared, the video is scaled to fill the real screen and started. The cover is
 * hidden 100 ms later and the skip text appears after 2100 ms. saveProgress, pauseVideo and
 * resumePlayback let the host pause and continue at the saved position, and release suspends
 * playback and detaches the view.
 */
package com.pridatra.videoliveplatform.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.others.SplashInfo;

import tv.panda.uikit.SpeedDotReporter;

public class SplashVideoLayout extends FrameLayout {
    /**
     * The integer passed is one of the codes 0 to 3 sent by the callbacks in init.
     */
    public static interface VideoEventListener {
        public void onSplashVideoEvent(int event);
    }

    private MediaPlayer mediaPlayer;
    private VideoEventListener eventListener;
    /**
     * A value of 0 means there is nothing to resume; completion, a successful resume and release
     * all reset it.
     */
    private int resumePosition = 0;
    /**
     * A single buffer reused by each getRealMetrics call in setVideoViewDimension.
     */
    private final DisplayMetrics metrics = new DisplayMetrics();
    private Display display;
    private FrameLayout container;

    private ImageView coverView;
    private VideoView videoView;
    private TextView skipView;
    private TextView adTipsView;

    public SplashVideoLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public SplashVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SplashVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The context must be an Activity, or this cast throws during construction.
        display = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay();

        inflate(getContext(), R.layout.layout_splash_video_internal, this);
        // The VideoView is created from the application context and added to the container in
        // code, filling it and centered.
        videoView = new VideoView(getContext().getApplicationContext());
        container = (FrameLayout) findViewById(R.id.container);
        coverView = (ImageView) findViewById(R.id.iv_video_cover);
        coverView.setImageResource(R.drawable.default_welcomeactivity_logo);
        container.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (eventListener != null) {
                    // Code 2 is sent before the resize and the start call.
                    eventListener.onSplashVideoEvent(2);
                }

                // The size is fixed before playback starts, using the decoder's reported video
                // dimensions.
                setVideoViewDimension(mp);

                try {
                    videoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cover stays up for 100 ms after start is requested, then is hidden on the
                // main handler.
                SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setVisibility(View.GONE);
                        coverView.setImageResource(0);//释放Bitmap内存
                    }
                }, 100);

                // The skip text becomes visible 2100 ms after preparation, posted on the same main
                // handler.
                SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skipView.setVisibility(View.VISIBLE);
                        skipView.requestLayout();
                    }
                }, 2100);
            }
        }); // end setOnPreparedListener

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (eventListener != null) {
                    // Code 0 reports a playback error.
                    eventListener.onSplashVideoEvent(0);
                }
                return true;//根据onError注释,return true完成了播放错误的处理,消除错误框
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (eventListener != null) {
                    }
                    return false;
                }
            });
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Resetting the position on completion keeps resumePlayback from restarting a
                // finished video.
                resumePosition = 0;
                if (eventListener != null) {
                    eventListener.onSplashVideoEvent(3);
                }
            }
        });

        adTipsView = (TextView) findViewById(R.id.tvAdTips);
        skipView = (TextView) findViewById(R.id.tvSkip);
        // The click listener is on the fl_skip container rather than on the skip text view, and it
        // sends code 1.
        findViewById(R.id.fl_skip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onSplashVideoEvent(1);
                }
            }
        });
    }

    /**
     * Scales the video to cover the whole screen while keeping its aspect ratio, so one side may
     * overflow. Example: on a 1080x2340 screen (ratio 2.167), a 720x1280 video (ratio 1.778) is
     * smaller, so the height becomes 2340 and the width 2340/1.778 = 1316. A 1080x2400 video
     * (ratio 2.222) instead gets width 1080 and height 2400.
     */
    private void setVideoViewDimension(MediaPlayer mp) {
        float videoProportion = 16f / 9f; // default 16:9
        // Proportions are height over width. Zero or unknown dimensions keep the 16/9 default,
        // which also avoids dividing by zero.
        if (mp != null && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            videoProportion = (float) mp.getVideoHeight() / (float) mp.getVideoWidth();
        }

        // Get the width and height of the screen
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // getRealMetrics, available from API 17, gives the full display size including system
        // bars; older devices keep the resource metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        float screenProportion = (float) screenHeight / (float) screenWidth;

        // Get the SurfaceView layout parameters
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // The video fills the screen on whichever side is proportionally shorter, and its other
        // side overflows the screen.
        if (videoProportion < screenProportion) {
            lp.height = screenHeight;
            lp.width = (int) (lp.height / videoProportion);
        } else {
            lp.width = screenWidth;
            lp.height = (int) (lp.width * videoProportion);
        }

        videoView.setLayoutParams(lp);
    }

    /**
     * splashInfo must be non-null. A null videoUrl leaves nothing playing and sends no event.
     */
    public void showVideo(SplashInfo splashInfo, String videoUrl, VideoEventListener listener) {
        eventListener = listener;
        coverView.setImageResource(R.drawable.default_welcomeactivity_logo);
        // The skip text stays invisible until the 2100 ms task posted after preparation.
        skipView.setVisibility(INVISIBLE);
        if (!TextUtils.isEmpty(splashInfo.adtips)) {
            adTipsView.setText(splashInfo.adtips);
            adTipsView.setVisibility(VISIBLE);
        } else {
            adTipsView.setVisibility(INVISIBLE);
        }
        if (videoUrl != null) {
            try {
                // VideoView opens the path and prepares it asynchronously, so playback begins in
                // the prepared callback, not here.
                videoView.setVideoPath(videoUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (eventListener != null) {
                    eventListener.onSplashVideoEvent(0);
                }
            }
            videoView.requestFocus();
        }
    }

    /**
     * Returns true only when a saved position exists and the seek and start did not throw.
     * Example: after saveProgress records 1500 ms, this seeks to 1500, starts, clears the position
     * and returns true; a second call returns false.
     */
    public boolean resumePlayback() {
        boolean ret = false;
        if (videoView != null && resumePosition > 0) {
            try {
                videoView.seekTo(resumePosition);
                videoView.start();
                resumePosition = 0;
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    public void saveProgress() {
        if (videoView != null) {
            // If playback had not started, this records 0, and resumePlayback will later return
            // false.
            resumePosition = videoView.getCurrentPosition();

        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        resumePosition = 0;
        if (videoView != null) {
            try {
                // suspend releases the underlying player; any exception is logged and cleanup
                // continues.
                videoView.suspend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listeners are detached so no callback fires after release.
            videoView.setOnPreparedListener(null);
            videoView.setOnErrorListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView.setOnInfoListener(null);
            }
            videoView.setOnCompletionListener(null);
            // The VideoView is taken out of the hierarchy, but the field still references it, so a
            // later resumePlayback just returns false because the position is 0.
            container.removeAllViews();
        }
    }
}
