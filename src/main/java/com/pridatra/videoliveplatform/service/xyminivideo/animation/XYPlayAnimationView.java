/*
 * Loops a ten-frame drawable animation inside this layout. It posts a runnable to a Handler that
 * sets the next frame image and reposts itself every frameIntervalMs. The playing flag is shared
 * by start, stop and the runnable, so only one posting chain stays alive and a stale run clears
 * the image and ends. Inflation, attachment and visibility changes start playback only when the
 * view is visible and attached, and hiding or detaching stops it and blanks the image.
 */
package com.pridatra.videoliveplatform.service.xyminivideo.animation;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

public class XYPlayAnimationView extends LinearLayout {

    private ImageView imageView;

    private boolean playing = false;
    private int frameIndex = 0;
    /**
     * Delay between frames in milliseconds; with ten frames, one full loop takes 10 × 134 = 1340
     * ms.
     */
    private final int frameIntervalMs = 134;

    public XYPlayAnimationView(Context context) {
        super(context);
    }

    public XYPlayAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XYPlayAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts only if the view is already attached; otherwise the window token is null and
        // onAttachedToWindow starts playback instead.
        startIfVisible();
    }

    private void startIfVisible() {
        if (getVisibility() == View.VISIBLE && getWindowToken() != null) {
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility other than VISIBLE stops playback, and so does VISIBLE while the view is
        // detached.
        if (visibility == View.VISIBLE && getWindowToken() != null) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void startAnimation() {
        // The guard stops a second start from posting another runnable, which would advance the
        // frames twice as fast.
        if (!playing) {
            if (imageView == null) {
                imageView = new ImageView(getContext());
                addView(imageView);
            }
            frameIndex = 0;
            playing = true;
            handler.post(frameRunnable);
        }
    }

    private void stopAnimation() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(frameRunnable);
            if (imageView != null) {
                imageView.setImageResource(0);
            }
        }
    }

    private final int[] frameResIds = new int[]{
            R.drawable.xy_mini_play1,
            R.drawable.xy_mini_play2,
            R.drawable.xy_mini_play3,
            R.drawable.xy_mini_play4,
            R.drawable.xy_mini_play5,
            R.drawable.xy_mini_play6,
            R.drawable.xy_mini_play7,
            R.drawable.xy_mini_play8,
            R.drawable.xy_mini_play9,
            R.drawable.xy_mini_play10
    };

    Handler handler = new Handler();
    // Shows the current frame and schedules the next one while playing.
    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                if (imageView != null) {
                    imageView.setImageResource(0);
                }
                return;
            }

            // Clamps the index into 0..9 before it is used on the array.
            frameIndex = Math.max(Math.min(frameIndex, frameResIds.length - 1), 0);
            if (imageView != null) {
                imageView.setImageResource(frameResIds[frameIndex]);
            }

            frameIndex++;
            // Wraps after the last frame: index 9 shows play10, becomes 10, and resets to 0.
            if (frameIndex >= frameResIds.length) {
                frameIndex = 0;
            }
            handler.postDelayed(frameRunnable, frameIntervalMs);
        }
    };
}
