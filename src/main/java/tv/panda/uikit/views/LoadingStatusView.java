/*
 * Plays a 12-frame loading animation in the child ImageView loading_img by swapping drawables
 * every 134 ms. A Runnable re-posts itself on a Handler until the animating flag is cleared.
 * Playback starts when the view is visible after inflation, on attach, or on
 * setVisibility(VISIBLE). It stops on any other visibility or on detach, which removes the pending
 * Runnable and clears the image. The flag keeps start from posting a second Runnable loop.
 */
package tv.panda.uikit.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.panda.uikit.R;

public class LoadingStatusView extends LinearLayout {
    private ImageView loadingImage;
    private boolean animating = false;
    private int frameIndex = 0;
    /**
     * 134 ms per frame over 12 frames gives a loop of about 1.6 s.
     */
    private final int frameDuration = 134;
    private final int[] frames = new int[]{
            R.drawable.loadingpanda2_000,R.drawable.loadingpanda2_001,R.drawable.loadingpanda2_002,
            R.drawable.loadingpanda2_003,R.drawable.loadingpanda2_004,R.drawable.loadingpanda2_005,
            R.drawable.loadingpanda2_006,R.drawable.loadingpanda2_007,R.drawable.loadingpanda2_008,
            R.drawable.loadingpanda2_009,R.drawable.loadingpanda2_010,R.drawable.loadingpanda2_011
    };

    public LoadingStatusView(Context context) {
        super(context);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initImageView();
    }

    private void initImageView() {
        // onFinishInflate runs only for XML inflation. When the view is created in code,
        // loadingImage stays null and the Runnable keeps looping without showing any frame.
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        if (this.getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the view, so the Runnable runs
     * on that thread.
     */
    Handler handler = new Handler();
    Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            // If the Runnable runs after the flag is cleared, it clears the image and returns
            // without re-posting, ending the loop.
            if (!LoadingStatusView.this.animating) {
                if (LoadingStatusView.this.loadingImage != null) {
                    LoadingStatusView.this.loadingImage.setImageResource(0);
                }
                return;
            }
            // Clamps the index to 0..11 before indexing the array; for example, -1 becomes 0 and
            // 15 becomes 11.
            LoadingStatusView.this.frameIndex = Math.max(Math.min(LoadingStatusView.this.frameIndex, LoadingStatusView.this.frames.length - 1), 0);
            if (LoadingStatusView.this.loadingImage != null) {
                LoadingStatusView.this.loadingImage.setImageResource(LoadingStatusView.this.frames[LoadingStatusView.this.frameIndex]);
            }
            LoadingStatusView.this.frameIndex++;
            // After frame 11 the index wraps to 0, so the frames loop.
            if (LoadingStatusView.this.frameIndex >= LoadingStatusView.this.frames.length) {
                LoadingStatusView.this.frameIndex = 0;
            }
            LoadingStatusView.this.handler.postDelayed(LoadingStatusView.this.frameUpdater, LoadingStatusView.this.frameDuration);
        }
    };

    private void startAnimation() {
        if (!animating) {
            // Each start begins at the first frame, and the first frame is posted without delay.
            frameIndex = 0;
            animating = true;
            handler.post(frameUpdater);
        }
    }

    private void stopAnimation() {
        if (animating) {
            animating = false;
            // Removes the already-posted next frame, so no image is set after stopping.
            handler.removeCallbacks(frameUpdater);
            if (loadingImage != null) {
                loadingImage.setImageResource(0);
            }
        }
    }
}
