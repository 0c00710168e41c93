/*
 * Shows a 103 dp square image at an 8 dp/11 dp offset that plays a one-shot frame animation built
 * by ShitSplitter. The constructor installs the frames as the background. eatShit posts two
 * delayed callbacks on a Handler, one at the hit moment and one at the end, then starts the
 * drawable. clearAnimation stops the drawable, drops the background and cancels pending callbacks.
 * Listeners are read when the callbacks run, so they can be set any time before then.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class ShitImageView extends ImageView {
    private Context context;
    private FrameLayout.LayoutParams imgParams;
    private AnimationDrawable shitAnimation;
    private HitFaceListener hitFaceListener;
    private ShitAnimationListener shitAnimationListener;
    
    /**
     * Per-frame time in ms; with ShitSplitter's 38 frames the full run is 494 ms.
     */
    private final int frameTime = 13;
    private ShitEndRunnable endAnimationRunnable;
    private HitFaceRunnable hitFaceRunnable;
    private Handler handler;
    /**
     * Frame count times frameTime, as returned by setShits.
     */
    private int totalDuration = 0;
    
    public ShitImageView(Context context) {
        super(context);
        this.context = context;
        initParams();
        setShits();
    }

    private void initParams(){
        int size = UiUtils.dpToPx(context,103);
        imgParams = new FrameLayout.LayoutParams(size,size);
        imgParams.leftMargin = UiUtils.dpToPx(context,8);
        imgParams.topMargin = UiUtils.dpToPx(context,11);
        setLayoutParams(imgParams);
    }
    
    private void setShits() {
        totalDuration = ShitSplitter.getShits(context).setShits(this, frameTime);
    }
    
    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; both callbacks run on that thread.
     */
    protected void eatShit() {
        handler = new Handler();
        endAnimationRunnable = new ShitEndRunnable(this);
        hitFaceRunnable = new HitFaceRunnable();
        handler.postDelayed(hitFaceRunnable, getHitFaceDuration());
        handler.postDelayed(endAnimationRunnable, totalDuration);

        Drawable background = getBackground();
        // Starts only if the background is still the AnimationDrawable installed by setShits.
        if (background instanceof AnimationDrawable) {
            shitAnimation = (AnimationDrawable) background;
            shitAnimation.start();
        }
    }
    
    /**
     * @return 前12帧的时长，即击中脸部的时间
     */
    private int getHitFaceDuration(){
        // 12 frames × 13 ms = 156 ms after the start.
        int hitDuration = 0;
        for (int i = 0; i < 12; i++) {
            hitDuration += frameTime;
        }
        return hitDuration;
    }
    
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // If no animation was started, shitAnimation is null. stop() then throws, the exception is
        // reported, and the background and callback removal are skipped.
        try {
            shitAnimation.stop();
            setBackgroundDrawable(null);
            if (handler != null) {
                handler.removeCallbacks(endAnimationRunnable);
                handler.removeCallbacks(hitFaceRunnable);
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    public void setHitFaceListener(HitFaceListener hitFaceListener) {
        this.hitFaceListener = hitFaceListener;
    }

    public void setShitAnimationListener(ShitAnimationListener shitAnimationListener) {
        this.shitAnimationListener = shitAnimationListener;
    }

    /**
     * Passes the stored view, this ImageView, to onShitEnd.
     */
    private class ShitEndRunnable implements Runnable {

        private View target;

        public ShitEndRunnable(View target) {
            this.target = target;
        }

        @Override
        public void run() {
            if (shitAnimationListener != null) {
                shitAnimationListener.onShitEnd(target);
            }
        }
    }

    private class HitFaceRunnable implements Runnable {

        @Override
        public void run() {
            if (hitFaceListener != null) {
                hitFaceListener.onHitFace();
            }
        }
    }

    public interface HitFaceListener {

        void onHitFace();
    }

    public interface ShitAnimationListener {

        void onShitEnd(View view);
    }
}
